/*
 * Forwards the New toolbar button to BluemoveApp, which calls newProject on the document without
 * reinitialising the module tab or project history.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BluemoveApp_m_toolbarButtonNew_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_m_toolbarButtonNew_actionAdapter(BluemoveApp adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.m_toolbarButtonNew_actionPerformed(e);
  }
}
