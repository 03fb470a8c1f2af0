/*
 * Forwards key-typed events from the comment area to ModuleSetting, which then enables its Apply
 * button.
 */
package birg.bluemove.module.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ModuleSetting_jTextArea1_keyAdapter extends KeyAdapter {
    private ModuleSetting adaptee;
    ModuleSetting_jTextArea1_keyAdapter(ModuleSetting adaptee) {
        this.adaptee = adaptee;
    }
    public void keyTyped(KeyEvent e) {
        adaptee.jTextArea1_keyTyped(e);
    }
}
