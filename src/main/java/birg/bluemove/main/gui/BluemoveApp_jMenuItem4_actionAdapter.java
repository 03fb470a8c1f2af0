/*
 * Forwards the Ctrl+S Save item to BluemoveApp, which saves the project and then relabels the
 * single recent-project menu entry.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BluemoveApp_jMenuItem4_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_jMenuItem4_actionAdapter(BluemoveApp adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItem4_actionPerformed(e);
  }
}
