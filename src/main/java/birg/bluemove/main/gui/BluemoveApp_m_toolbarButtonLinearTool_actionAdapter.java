/*
 * Forwards the Linear tool button to BluemoveApp, which sets the static
 * TimelinesTab.m_currentToolType to ADD_LINEAR, so every TimelinesTab sees the choice.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BluemoveApp_m_toolbarButtonLinearTool_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_m_toolbarButtonLinearTool_actionAdapter( BluemoveApp adaptee ) {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e ) {
    adaptee.m_toolbarButtonLinearTool_actionPerformed( e );
  }  
}
