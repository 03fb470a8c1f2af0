/*
 * Forwards typed keys from the name field to ActuatorSetting.jTextField1_keyTyped, which enables
 * the Apply button.
 */
package birg.bluemove.module.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ActuatorSetting_jTextField1_keyAdapter extends KeyAdapter {
	private ActuatorSetting adaptee;

	ActuatorSetting_jTextField1_keyAdapter(ActuatorSetting adaptee) {
		this.adaptee = adaptee;
	}

	public void keyTyped(KeyEvent e) {
		adaptee.jTextField1_keyTyped(e);
	}
}
