/*
 * Passes the refresh combo's item events on to the console it was built with, which then updates
 * its refresh pause.
 */
package birg.bluemove.logging.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class Console_jComboBox1_itemAdapter implements ItemListener {
	private Console adaptee;

	Console_jComboBox1_itemAdapter(Console adaptee) {
		this.adaptee = adaptee;
	}

	public void itemStateChanged(ItemEvent e) {
		adaptee.jComboBox1_itemStateChanged(e);
	}
}
