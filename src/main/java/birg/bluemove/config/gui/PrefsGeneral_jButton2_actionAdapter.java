package birg.bluemove.config.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is an action adapter for PrefsGeneral.
 */
class PrefsGeneral_jButton2_actionAdapter implements ActionListener {
	/**
	 * Adaptee
	 */
	private PrefsGeneral adaptee;

	/**
	 * Constructor for the adapter.
	 * @param adaptee The object to bind (calling this):
	 */
	PrefsGeneral_jButton2_actionAdapter(PrefsGeneral adaptee) {
		// Binds the listener to the General panel, whose Cancel handler receives every action.
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		// Forwards the Cancel action unchanged, which disposes the whole preferences dialog.
		adaptee.jButton2_actionPerformed(e);
	}
}
