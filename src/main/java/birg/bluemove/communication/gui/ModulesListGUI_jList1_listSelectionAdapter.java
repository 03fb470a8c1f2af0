package birg.bluemove.communication.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection changes to the dialog.
 */
class ModulesListGUI_jList1_listSelectionAdapter implements ListSelectionListener {
  private ModulesListGUI adaptee;
  ModulesListGUI_jList1_listSelectionAdapter(ModulesListGUI adaptee) {
    this.adaptee = adaptee;
  }
  public void valueChanged(ListSelectionEvent e) {
    adaptee.jList1_valueChanged(e);
  }
}
