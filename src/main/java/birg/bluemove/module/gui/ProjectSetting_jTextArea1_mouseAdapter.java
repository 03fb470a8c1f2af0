/*
 * Forwards the mouse entering and leaving the ProjectSetting text area to the panel, which
 * switches its cursor between the text and default shapes.
 */
package birg.bluemove.module.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ProjectSetting_jTextArea1_mouseAdapter extends MouseAdapter {
	private ProjectSetting adaptee;
	ProjectSetting_jTextArea1_mouseAdapter(ProjectSetting adaptee) {
		this.adaptee = adaptee;
	}
	public void mouseEntered(MouseEvent e) {
		adaptee.jTextArea1_mouseEntered(e);
	}

	public void mouseExited(MouseEvent e) {
		adaptee.jTextArea1_mouseExited(e);
	}
}
