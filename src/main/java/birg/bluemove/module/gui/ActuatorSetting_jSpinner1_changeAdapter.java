/*
 * Forwards change events from the min spinner to ActuatorSetting.jSpinner1_stateChanged, which
 * enables the Apply button.
 */
package birg.bluemove.module.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ActuatorSetting_jSpinner1_changeAdapter implements ChangeListener {
	private ActuatorSetting adaptee;

	ActuatorSetting_jSpinner1_changeAdapter(ActuatorSetting adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.jSpinner1_stateChanged(e);
	}
}
