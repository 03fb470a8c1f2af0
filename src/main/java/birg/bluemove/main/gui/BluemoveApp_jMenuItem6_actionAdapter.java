/*
 * Forwards the Ctrl+N New item to BluemoveApp, which asks the document for a new project; the New
 * toolbar button does the same.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BluemoveApp_jMenuItem6_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_jMenuItem6_actionAdapter( BluemoveApp adaptee ) {
    this.adaptee = adaptee;
  }
  public void actionPerformed( ActionEvent e ) {
    adaptee.jMenuItem6_actionPerformed( e );
  }
}
