/*
 * Forwards change events from the max spinner to ActuatorSetting.jSpinner2_stateChanged, which
 * enables the Apply button.
 */
package birg.bluemove.module.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ActuatorSetting_jSpinner2_changeAdapter implements ChangeListener {
	private ActuatorSetting adaptee;

	ActuatorSetting_jSpinner2_changeAdapter(ActuatorSetting adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.jSpinner2_stateChanged(e);
	}
}
