/*
 * Routes the Help menu's About item to BluemoveApp, which shows a modal About dialog centred on
 * the main window.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BluemoveApp_jMenuItem2_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_jMenuItem2_actionAdapter( BluemoveApp adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItem2_actionPerformed( e );
  }
}
