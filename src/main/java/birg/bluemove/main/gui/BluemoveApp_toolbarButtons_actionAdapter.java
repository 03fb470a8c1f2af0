/*
 * Passes every toolbar button's click to BluemoveApp.toolbarButtons_actionPerformed, which only
 * logs a debug line; addToolbarButton attaches it beside each button's own listener.
 */
package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// This class calls BluemoveApp's toolbar button actions listeners
class BluemoveApp_toolbarButtons_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  BluemoveApp_toolbarButtons_actionAdapter( BluemoveApp adaptee ) {
    this.adaptee = adaptee;
  }
  /**
   * The event's action command is "Toolbar:" followed by the button's image URL, which is what
   * tells the buttons apart.
   */
  public void actionPerformed( ActionEvent e ) {
    adaptee.toolbarButtons_actionPerformed( e );
  }
}
