/*
 * Forwards key-typed events from the address field to ModuleSetting, which then enables its Apply
 * button.
 */
package birg.bluemove.module.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ModuleSetting_jTextField2_keyAdapter extends KeyAdapter {
    private ModuleSetting adaptee;
    ModuleSetting_jTextField2_keyAdapter(ModuleSetting adaptee) {
        this.adaptee = adaptee;
    }
    public void keyTyped(KeyEvent e) {
        adaptee.jTextField2_keyTyped(e);
    }
}
