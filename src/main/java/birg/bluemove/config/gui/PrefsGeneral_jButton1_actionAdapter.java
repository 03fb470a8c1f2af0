package birg.bluemove.config.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is an action adapter for PrefsGeneral.
 */
class PrefsGeneral_jButton1_actionAdapter implements ActionListener {
	/**
	 * Adaptee
	 */
	private PrefsGeneral adaptee;

	/**
	 * Constructor for the adapter.
	 * @param adaptee The object to bind (calling this):
	 */
	PrefsGeneral_jButton1_actionAdapter(PrefsGeneral adaptee) {
		// Binds the listener to the General panel, whose Apply handler receives every action.
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		// Forwards the Apply action unchanged, which saves settings and relabels Cancel as Close.
		adaptee.jButton1_actionPerformed(e);
	}
}
