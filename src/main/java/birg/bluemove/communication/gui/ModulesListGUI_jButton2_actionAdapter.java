package birg.bluemove.communication.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the Refresh button to the dialog.
 */
class ModulesListGUI_jButton2_actionAdapter implements ActionListener {
    private ModulesListGUI adaptee;

    ModulesListGUI_jButton2_actionAdapter(ModulesListGUI adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButton2_actionPerformed(e);
    }
}
