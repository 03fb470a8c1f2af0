/*
 * Passes the level combo's item events on to the console it was built with, which then sets the
 * root log level.
 */
package birg.bluemove.logging.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class Console_jComboBox2_itemAdapter implements ItemListener {
	private Console adaptee;

	Console_jComboBox2_itemAdapter(Console adaptee) {
		this.adaptee = adaptee;
	}

	public void itemStateChanged(ItemEvent e) {
		adaptee.jComboBox2_itemStateChanged(e);
	}
}
