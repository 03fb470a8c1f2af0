/*
 * Checks that the module settings' list button opens the module search dialog, runs a radio
 * inquiry over a simulated stack and copies the chosen address into the settings. Two discoverable
 * simulated devices are created in a temporary folder. The dialog is found among the open windows,
 * and its list is read on the event thread until the inquiry has ended.
 */
package birg.bluemove.module.gui;

import static birg.bluemove.main.gui.BluemoveAppTest.onEdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import birg.bluemove.communication.gui.ModulesListGUI;
import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModulesManager;

import com.soltaren.impronto.TestStack;
import com.soltaren.impronto.sim.Adapter;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A10: the module settings' list button runs an inquiry; the module chosen fills the address field. */
public class ModuleSearchTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    /**
     * Depth-first search returning the first match; when text is given the match is cast to
     * JButton, so text may be passed only when searching for buttons.
     */
    static <T> T find(java.awt.Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) return type.cast(child);
            T found = child instanceof java.awt.Container ? find((java.awt.Container) child, type, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test(timeout = 60000)
    public void listButtonListsTheModulesFoundAndFillsTheAddress() throws Exception {
        TestStack.start(radio.getRoot());
        List<Adapter> modules = new ArrayList<>();
        // Shortens the simulated inquiry to 300 so each refresh ends quickly; the property is
        // cleared in finally.
        System.setProperty("impronto.inquiry.ms", "300");
        try {
            for (String address : new String[] { "424952470001", "424952470002" }) {
                Adapter module = new Adapter(radio.getRoot(), address, "Module", 0x000900);
                module.setDiscoverable(Adapter.GIAC);
                modules.add(module);
            }
            // the Modules Manager tab as BluemoveApp builds it, showing a module's settings
            ModuleTab tab = new ModuleTab();
            onEdt(() -> {
                ModulesManager.getInstance().clear();
                tab.setSettingPanel(new Module("Leg", "424952470009"));
            });
            // Queued rather than run through onEdt because the click opens the dialog; the loop
            // then polls every 50 ms with no limit but the test's 60 s timeout.
            SwingUtilities.invokeLater(() -> tab.moduleSetting.jButton1.doClick());
            ModulesListGUI dialog = null;
            while (dialog == null) {
                Thread.sleep(50);
                for (Window w : Window.getWindows())
                    if (w instanceof ModulesListGUI && w.isShowing()) dialog = (ModulesListGUI) w;
            }
            JList list = find(dialog, JList.class, null);
            JButton refresh = find(dialog, JButton.class, "Refresh"), add = find(dialog, JButton.class, "Add");
            assertNotNull(add);
            onEdt(refresh::doClick);
            List<Object> found = new ArrayList<>();
            // Polls until the list holds exactly two entries and Refresh is enabled again, the
            // sign that the inquiry has ended.
            while (found.size() != 2 || !refresh.isEnabled()) {
                Thread.sleep(50);
                onEdt(() -> {
                    found.clear();
                    ListModel model = list.getModel();
                    for (int i = 0; i < model.getSize(); i++) found.add(model.getElementAt(i));
                });
            }
            assertTrue(found.containsAll(List.of("424952470001", "424952470002")));
            onEdt(() -> {
                // Selecting and then clearing the selection must leave Add disabled, since Add
                // needs a chosen module.
                list.setSelectedValue("424952470001", false);
                list.clearSelection();
                assertFalse(add.isEnabled());
                list.setSelectedValue("424952470002", false);
                add.doClick();
            });
            onEdt(() -> {
                // The chosen address fills the settings' address field and enables Apply.
                assertEquals("424952470002", tab.moduleSetting.jTextField2.getText());
                assertTrue(tab.moduleSetting.applyButton.isEnabled());
            });
        } finally {
            System.clearProperty("impronto.inquiry.ms");
            for (Adapter module : modules) module.close();
        }
    }
}
