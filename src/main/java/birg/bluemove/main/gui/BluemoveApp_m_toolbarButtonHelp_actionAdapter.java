/*
 * Sends clicks of the Help toolbar button to BluemoveApp, which calls the document's displayHelp;
 * the button also carries the logging listener that addToolbarButton attaches.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// This class calls BluemoveApp's toolbar button actions listeners
class BluemoveApp_m_toolbarButtonHelp_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_m_toolbarButtonHelp_actionAdapter(BluemoveApp adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e ) {
    adaptee.m_toolbarButtonHelp_actionPerformed( e );
  }
}
