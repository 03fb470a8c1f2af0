/*
 * Forwards key-typed events from the module name field to ModuleSetting, which then enables its
 * Apply button.
 */
package birg.bluemove.module.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ModuleSetting_jTextField1_keyAdapter extends KeyAdapter {
    private ModuleSetting adaptee;
    ModuleSetting_jTextField1_keyAdapter(ModuleSetting adaptee) {
        this.adaptee = adaptee;
    }
    public void keyTyped(KeyEvent e) {
        adaptee.jTextField1_keyTyped(e);
    }
}
