package birg.bluemove.module.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards typed characters from the name field to the settings panel.
 */
class ActuatorSetting_jTextArea1_keyAdapter extends KeyAdapter {
	private ActuatorSetting adaptee;

	ActuatorSetting_jTextArea1_keyAdapter(ActuatorSetting adaptee) {
		this.adaptee = adaptee;
	}

	public void keyTyped(KeyEvent e) {
		adaptee.jTextArea1_keyTyped(e);
	}
}
