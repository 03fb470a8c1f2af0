/*
 * Forwards the Save toolbar button to BluemoveApp, which saves through the document and then
 * refreshes the recent-project menu entry, like Ctrl+S.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BluemoveApp_m_toolbarButtonSave_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_m_toolbarButtonSave_actionAdapter(BluemoveApp adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.m_toolbarButtonSave_actionPerformed(e);
  }
}
