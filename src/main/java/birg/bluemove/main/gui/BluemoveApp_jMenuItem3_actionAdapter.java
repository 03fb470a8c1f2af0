/*
 * Forwards the Ctrl+O Open project item to BluemoveApp, which opens a project, then reinitialises
 * the module tab and refreshes the recent-project entry.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BluemoveApp_jMenuItem3_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_jMenuItem3_actionAdapter(BluemoveApp adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItem3_actionPerformed(e);
  }
}
