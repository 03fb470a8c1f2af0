package birg.bluemove.utils.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the Close button of the about dialog to its handler.
 */
class About_jButton1_actionAdapter implements ActionListener {
	About adaptee;
	About_jButton1_actionAdapter(About adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
