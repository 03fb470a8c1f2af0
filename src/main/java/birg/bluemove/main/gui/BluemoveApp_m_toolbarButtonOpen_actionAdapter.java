/*
 * Forwards the Open toolbar button to BluemoveApp, which runs the same steps as the Open project
 * item: open, reinitialise modules, refresh history.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BluemoveApp_m_toolbarButtonOpen_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_m_toolbarButtonOpen_actionAdapter(BluemoveApp adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.m_toolbarButtonOpen_actionPerformed(e);
  }
}
