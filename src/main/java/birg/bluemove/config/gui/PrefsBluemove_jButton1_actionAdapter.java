package birg.bluemove.config.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is an action adapter for PrefsBluemove.
 */
class PrefsBluemove_jButton1_actionAdapter implements ActionListener {
	/**
	 * Adaptee
	 */
	private PrefsBluemove adaptee;

	/**
	 * Constructor for the adapter.
	 * @param adaptee The object to bind (calling this):
	 */
	PrefsBluemove_jButton1_actionAdapter(PrefsBluemove adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		// Passes the event unchanged to the panel's Cancel handler. The adapter keeps no state.
		adaptee.jButton1_actionPerformed(e);
	}
}
