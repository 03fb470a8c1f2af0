package birg.bluemove.main.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the event of the recently opened/saved project's menu item and calls
 * the proper method to open the file.
 * 
 * The menu item's "action command" string holds the file to open, so the label
 * string doesn't have to be parsed.
 * 
 * The method updateProjectHistory() in BluemoveApp gathers the last project saved/loaded and
 * sets both the label and action command strings to show it.
 */
class ProjectHistory_MenuItem_actionAdapter implements ActionListener {
  private BluemoveApp adaptee;
  ProjectHistory_MenuItem_actionAdapter( BluemoveApp adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Passes the event through unchanged, since its action command carries the project file path and
   * the menu label text is never read.
   */
  public void actionPerformed( ActionEvent e ) {
    adaptee.menuItemProjectHistory_actionPerformed( e );
  }
}
