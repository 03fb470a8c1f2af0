package birg.bluemove.config.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is an action adapter for PrefsPlayer.
 */
class PrefsPlayer_jButton2_actionAdapter implements ActionListener {
	/**
	 * Adaptee
	 */
	private PrefsPlayer adaptee;

	/**
	 * Constructor for the adapter.
	 * @param adaptee The object to bind (calling this):
	 */
	PrefsPlayer_jButton2_actionAdapter(PrefsPlayer adaptee) {
		// Binds the listener to the Player panel, whose Cancel handler receives every action.
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		// Forwards the Cancel action unchanged, which disposes the whole preferences dialog.
		adaptee.jButton2_actionPerformed(e);
	}
}
