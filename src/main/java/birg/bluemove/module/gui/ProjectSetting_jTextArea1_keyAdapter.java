/*
 * Forwards each typed key in the ProjectSetting text area to the panel, which enables its Apply
 * button.
 */
package birg.bluemove.module.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ProjectSetting_jTextArea1_keyAdapter extends KeyAdapter {
	private ProjectSetting adaptee;
	ProjectSetting_jTextArea1_keyAdapter(ProjectSetting adaptee) {
		this.adaptee = adaptee;
	}
	public void keyTyped(KeyEvent e) {
		adaptee.jTextArea1_keyTyped(e);
	}
}
