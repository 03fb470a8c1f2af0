/*
 * Forwards the Spline tool button to BluemoveApp, which sets the static
 * TimelinesTab.m_currentToolType to ADD_SPLINE until another tool button changes it.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BluemoveApp_m_toolbarButtonSplineTool_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_m_toolbarButtonSplineTool_actionAdapter( BluemoveApp adaptee ) {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e ) {
    adaptee.m_toolbarButtonSplineTool_actionPerformed( e );
  }  
}
