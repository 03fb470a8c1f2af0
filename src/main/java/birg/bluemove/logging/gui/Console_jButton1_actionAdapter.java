/*
 * Passes the Clear button's action events on to the console it was built with, which then empties
 * its list.
 */
package birg.bluemove.logging.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Console_jButton1_actionAdapter implements ActionListener {
	private Console adaptee;

	Console_jButton1_actionAdapter(Console adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
