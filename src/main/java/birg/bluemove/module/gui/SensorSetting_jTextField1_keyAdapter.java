/*
 * Forwards each typed key in the SensorSetting name field to the panel, which enables its Apply
 * button.
 */
package birg.bluemove.module.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SensorSetting_jTextField1_keyAdapter extends KeyAdapter {
	private SensorSetting adaptee;
	SensorSetting_jTextField1_keyAdapter(SensorSetting adaptee) {
		this.adaptee = adaptee;
	}
	public void keyTyped(KeyEvent e) {
		adaptee.jTextField1_keyTyped(e);
	}
}
