/*
 * Forwards the Ctrl+P Preferences item to BluemoveApp, which opens a modal 400 by 320 PrefsGUI
 * dialog; the call blocks until it closes.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BluemoveApp_jMenuItem7_actionAdapter implements java.awt.event.ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_jMenuItem7_actionAdapter(BluemoveApp adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItem7_actionPerformed(e);
  }
}
