package birg.bluemove.communication.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the Add button to the dialog.
 */
class ModulesListGUI_jButton1_actionAdapter implements ActionListener {
    private ModulesListGUI adaptee;

    ModulesListGUI_jButton1_actionAdapter(ModulesListGUI adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButton1_actionPerformed(e);
    }
}
