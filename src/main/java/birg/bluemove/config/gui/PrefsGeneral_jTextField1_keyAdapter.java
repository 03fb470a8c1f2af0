package birg.bluemove.config.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This is a key adapter for PrefsGeneral.
 */
class PrefsGeneral_jTextField1_keyAdapter extends KeyAdapter {
	/**
	 * Adaptee
	 */
	private PrefsGeneral adaptee;
	
	/**
	 * Constructor for the adapter.
	 * @param adaptee The object to bind (calling this):
	 */
	PrefsGeneral_jTextField1_keyAdapter(PrefsGeneral adaptee) {
		// Binds the key listener to the General panel's browser field handler.
		this.adaptee = adaptee;
	}
	@Override
	public void keyTyped(KeyEvent e) {
		// Only keyTyped is overridden, so key presses and releases alone do nothing.
		adaptee.jTextField1_keyTyped(e);
	}
}
