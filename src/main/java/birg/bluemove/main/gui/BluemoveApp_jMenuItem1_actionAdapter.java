/*
 * Routes the Exit menu item's click to BluemoveApp.jMenuItem1_actionPerformed, which ends the
 * whole process with exit status 0.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BluemoveApp_jMenuItem1_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_jMenuItem1_actionAdapter( BluemoveApp adaptee) {
    this.adaptee = adaptee;
  }
  
  public void actionPerformed( ActionEvent e) {
    adaptee.jMenuItem1_actionPerformed( e );
  }
}
