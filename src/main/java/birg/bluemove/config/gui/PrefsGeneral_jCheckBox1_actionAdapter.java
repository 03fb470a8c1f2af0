package birg.bluemove.config.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is an action adapter for PrefsGeneral.
 */
class PrefsGeneral_jCheckBox1_actionAdapter implements ActionListener {
	/**
	 * Adaptee
	 */
	private PrefsGeneral adaptee;

	/**
	 * Constructor for the adapter.
	 * @param adaptee The object to bind (calling this):
	 */
	PrefsGeneral_jCheckBox1_actionAdapter(PrefsGeneral adaptee) {
		// Binds the listener to the General panel, whose checkbox handler receives every action.
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		// Forwards each checkbox toggle unchanged, which only enables the Apply button.
		adaptee.jCheckBox1_actionPerformed(e);
	}
}
