/*
 * Relays mouse presses on the splash label to SplashScreen.label_mousePressed, which disposes the
 * dialog.
 */
package birg.bluemove.utils.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SplashScreen_label_mouseAdapter extends MouseAdapter {
	SplashScreen adaptee;
	SplashScreen_label_mouseAdapter(SplashScreen adaptee) {
		this.adaptee = adaptee;
	}

  public void mousePressed(MouseEvent e) {
    adaptee.label_mousePressed(e);
  }
}
