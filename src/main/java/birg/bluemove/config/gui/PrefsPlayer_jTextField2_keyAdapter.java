package birg.bluemove.config.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This is a key adapter for PrefsPlayer.
 */
class PrefsPlayer_jTextField2_keyAdapter extends KeyAdapter {
	/**
	 * Adaptee
	 */
	private PrefsPlayer adaptee;
	
	/**
	 * Constructor for the adapter.
	 * @param adaptee The object to bind (calling this):
	 */
	PrefsPlayer_jTextField2_keyAdapter(PrefsPlayer adaptee) {
		// Binds the key listener to the Player panel's sleep time field handler.
		this.adaptee = adaptee;
	}
	@Override
	public void keyTyped(KeyEvent e) {
		// Only keyTyped is overridden, so key presses and releases alone do nothing.
		adaptee.jTextField2_keyTyped(e);
	}
}
