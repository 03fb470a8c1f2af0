/*
 * Forwards the Save As item to BluemoveApp, which calls saveProjectAs on the document and then
 * refreshes the recent-project menu entry.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BluemoveApp_jMenuItem5_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_jMenuItem5_actionAdapter(BluemoveApp adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItem5_actionPerformed(e);
  }
}
