/*
 * Forwards the F1 Help menu item to BluemoveApp, which calls displayHelp on the document, exactly
 * as the Help toolbar button does.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BluemoveApp_jMenuItem8_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_jMenuItem8_actionAdapter( BluemoveApp adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e) {
    adaptee.jMenuItem8_actionPerformed( e );
  }
}
