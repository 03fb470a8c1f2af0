/*
 * Forwards focus gained and lost on the ProjectSetting text area to the panel, which switches the
 * area's background between white and the panel colour.
 */
package birg.bluemove.module.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ProjectSetting_jTextArea1_focusAdapter extends FocusAdapter {
	private ProjectSetting adaptee;
	ProjectSetting_jTextArea1_focusAdapter(ProjectSetting adaptee) {
		this.adaptee = adaptee;
	}
	public void focusGained(FocusEvent e) {
		adaptee.jTextArea1_focusGained(e);
	}

	public void focusLost(FocusEvent e) {
		adaptee.jTextArea1_focusLost(e);
	}
}
