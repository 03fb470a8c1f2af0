/*
 * Checks the application's tool dialogs and tabs end to end by clicking, typing and selecting in a
 * real Bluemove window. One window is opened before the tests by launch and kept in the static app
 * field. The tests run in name order (a13, a6, a7, a8, a9) and share that window, the module
 * manager and the user preferences node. The static helpers find widgets by type, text or
 * neighbouring label, and feed text as typing would. They select tree nodes by a path of labels,
 * and open modal dialogs without holding the test thread, answering them on the event thread.
 */
package birg.bluemove.main.gui;

import static birg.bluemove.main.gui.BluemoveAppTest.mm;
import static birg.bluemove.main.gui.BluemoveAppTest.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import birg.bluemove.main.core.Bluemove;
import birg.bluemove.module.core.Actuator;
import birg.bluemove.module.core.Module;
import birg.bluemove.timelines.core.timeline.TimelinesManager;
import birg.bluemove.timelines.gui.infotree.ModuleInfoNode;
import birg.bluemove.timelines.gui.infotree.ModulesTree;
import birg.bluemove.timelines.gui.infotree.nodes.ModuleComponentInfoNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** A6-A9, A13: Preferences, Help, About, Modules Manager and Console, driven through their widgets. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluemoveToolsTest {
    /**
     * A fresh temporary folder for each test, used by a7 for the fake browser script and its
     * output file.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The window created once in start and shared by every test of the class.
     */
    static BluemoveApp app;
    /**
     * The same preferences node Bluemove reads, so values put or removed here are the ones the
     * application sees.
     */
    static Preferences prefs = Preferences.userNodeForPackage(Bluemove.class);

    /** Starts Bluemove as its main() does (a subclass would read another preferences node); returns its window. */
    static BluemoveApp launch() {
        // Constructing Bluemove opens its window as a side effect; the instance itself is not
        // kept.
        new Bluemove();
        BluemoveApp last = null;
        // Window.getWindows also lists windows from earlier launches (a6 launches a second one),
        // so the loop keeps the last BluemoveApp in that list; null is returned if there is none.
        for (Window w : Window.getWindows()) if (w instanceof BluemoveApp) last = (BluemoveApp) w;
        return last;
    }

    @BeforeClass
    public static void start() {
        app = launch();
    }

    /**
     * Depth-first search that takes c itself first, then each child in container order, so index 0
     * of the result is the first match in that order; all(d, JTree.class).get(0), for example, is
     * the dialog's first tree.
     */
    static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) found.addAll(all(k, type));
        return found;
    }

    /** The button with this text or tool tip. */
    static AbstractButton button(Component c, String text) {
        // Matches on either the button text or the tool tip, since toolbar buttons are looked up
        // by tool tip; get() throws NoSuchElementException when no button matches, which fails the
        // test.
        return all(c, AbstractButton.class).stream()
                .filter(b -> text.equals(b.getText()) || text.equals(b.getToolTipText())).findFirst().get();
    }

    /** The widget sitting beside the label with this text. */
    static <T extends Component> T at(Component c, String label, Class<T> type) {
        // For each widget of the type, in search order, the children of its parent are scanned for
        // a JLabel with exactly this text; the first widget whose parent holds such a label wins,
        // so two fields in one panel would both match one label and the earlier is returned.
        for (T t : all(c, type))
            for (Component s : t.getParent().getComponents())
                if (s instanceof JLabel && label.equals(((JLabel) s).getText())) return t;
        // Reached when no widget of the type shares a parent with the label; the label text
        // becomes the failure message.
        throw new AssertionError(label);
    }

    /** Puts the text in the field and tells its key listeners, as typing does. */
    static void type(JTextComponent f, String text) {
        f.setText(text);
        // Listeners get one KEY_TYPED event with the character 'x' whatever the text is, so they
        // must read the field itself rather than the event; this is what lets Apply buttons react
        // to type.
        for (KeyListener l : f.getKeyListeners())
            l.keyTyped(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
    }

    /** Selects the node reached from the root through these labels. */
    static void select(JTree tree, String... labels) {
        // With no labels the path is the root alone, so select(tree) selects the root, which a9
        // uses before Add to create a module.
        TreeNode n = (TreeNode) tree.getModel().getRoot();
        TreePath p = new TreePath(n);
        for (String label : labels) {
            int i = 0;
            while (!n.getChildAt(i).toString().equals(label)) i++;
            n = n.getChildAt(i);
            p = p.pathByAddingChild(n);
        }
        tree.setSelectionPath(p);
    }

    /** Runs step (which opens a modal dialog) on the EDT, answers the dialog there, waits for step. */
    static void modal(Runnable step, Consumer<JDialog> answer) throws Exception {
        // Counts down when step returns, which for a modal dialog is only after the dialog has
        // closed.
        CountDownLatch done = new CountDownLatch(1);
        // step is queued with invokeLater rather than run and awaited, because showing a modal
        // dialog blocks until it closes and the test thread must stay free to answer it.
        SwingUtilities.invokeLater(() -> { try { step.run(); } finally { done.countDown(); } });
        JDialog d = null;
        // Polls every 100 ms for at most 100 rounds, about ten seconds, for any showing JDialog;
        // if several are showing, the last in getWindows order is taken.
        for (int i = 0; d == null && i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) d = (JDialog) w;
        }
        assertNotNull(d);
        JDialog found = d;
        // While a modal dialog is shown Swing keeps dispatching events in a nested loop, so the
        // answer can run on the event thread although step has not returned yet.
        onEdt(() -> answer.accept(found));
        // Fails if step has not returned within ten seconds after the answer, for instance when
        // the dialog stayed open.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Polls up to 50 times at 100 ms, about five seconds, until the model's toString text contains
     * the line; the final assertion reports the missing line as its message.
     */
    static void waitFor(JList<?> list, String line) throws Exception {
        for (int i = 0; i < 50 && !list.getModel().toString().contains(line); i++) Thread.sleep(100);
        assertTrue(line, list.getModel().toString().contains(line));
    }

    @Test
    public void a13ConsoleShowsTheLogAtTheChosenLevelAndPeriod() throws Exception {
        Logger log = Logger.getLogger(BluemoveToolsTest.class);
        // The first list in the console shows the log lines; its contents are checked through the
        // model's toString.
        JList<?> list = all(app.m_console, JList.class).get(0);
        List<JComboBox> combos = all(app.m_console, JComboBox.class); // Level, then Refresh
        // A one-cell array so the listener can record a result; it turns true if any rows are ever
        // added from a thread other than the event thread.
        boolean[] offEdt = { false };
        onEdt(() -> list.getModel().addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) { offEdt[0] |= !SwingUtilities.isEventDispatchThread(); }
            public void intervalRemoved(ListDataEvent e) { }
            public void contentsChanged(ListDataEvent e) { }
        }));
        // Tab index 2 is selected as the console's tab; the period is set to 10 before the level
        // so lines show up quickly.
        onEdt(() -> {
            app.jTabbedPane1.setSelectedIndex(2);
            combos.get(1).setSelectedItem(10);
            combos.get(0).setSelectedItem(Level.DEBUG);
        });
        log.debug("shown at DEBUG");
        waitFor(list, "shown at DEBUG");
        // At INFO the DEBUG line logged next must be filtered out; waiting for the INFO line
        // logged after it gives the DEBUG line its chance to appear first.
        onEdt(() -> combos.get(0).setSelectedItem(Level.INFO));
        log.debug("hidden at INFO");
        log.info("shown at INFO");
        waitFor(list, "shown at INFO");
        assertFalse(list.getModel().toString().contains("hidden at INFO"));
        assertFalse(offEdt[0]);

        // With a period of 2000, the line logged 200 ms after the change must still be absent one
        // second later, yet appear within waitFor's five seconds, so the list follows the chosen
        // period rather than each new line.
        onEdt(() -> combos.get(1).setSelectedItem(2000));
        Thread.sleep(200);
        log.info("after the period");
        Thread.sleep(1000);
        assertFalse(list.getModel().toString().contains("after the period"));
        waitFor(list, "after the period");
        // The period is set back to 1000, and Clear must empty the list at once, checked in the
        // same event-thread task.
        onEdt(() -> {
            combos.get(1).setSelectedItem(1000);
            button(app.m_console, "Clear").doClick();
            assertEquals(0, list.getModel().getSize());
        });
    }

    @Test
    public void a6PreferencesAreStoredByApplyAndReadByTheirUsers() throws Exception {
        // Removing these keys first makes the test start from defaults whatever an earlier run
        // stored.
        for (String key : new String[] { "aatext", "browser", "playerIncrement", "playerSleep" }) prefs.remove(key);
        // jMenuItem7_actionPerformed opens the preferences dialog, which is modal, hence modal();
        // pages are chosen by tree row.
        modal(() -> app.jMenuItem7_actionPerformed(null), d -> {
            JTree tree = all(d, JTree.class).get(0);
            // Row 1 is the General page, holding the check box at index 0 and the browser field.
            tree.setSelectionRow(1);
            assertEquals("General", tree.getSelectionPath().getLastPathComponent().toString());
            // The effect of this check box is checked at the end through swing.aatext being "true"
            // in a freshly launched window.
            all(d, JCheckBox.class).get(0).doClick();
            type(at(d, "Internet browser", JTextField.class), "mybrowser");
            button(d, "Apply").doClick();
            // Row 2 is the page with the player's Increment and Sleep time fields.
            tree.setSelectionRow(2);
            // Text that is not a number: the user is told, nothing is stored, Apply stays
            type(at(d, "Increment", JTextField.class), "0.5");
            type(at(d, "Sleep time", JTextField.class), "abc");
            String[] told = { null };
            // Queued before Apply is clicked: Apply then shows a modal message box whose nested
            // event loop runs this task, which records the message of the showing option pane and
            // presses its first button so Apply can return.
            SwingUtilities.invokeLater(() -> {
                for (Window w : Window.getWindows())
                    for (JOptionPane o : all(w, JOptionPane.class))
                        if (w.isShowing()) { told[0] = (String) o.getMessage(); all(o, AbstractButton.class).get(0).doClick(); }
            });
            button(d, "Apply").doClick();
            assertEquals("Increment and sleep time must be numbers.", told[0]);
            // playerIncrement must stay unset although "0.5" is a valid number, so one bad field
            // keeps both values from being stored.
            assertEquals(null, prefs.get("playerIncrement", null));
            assertTrue(button(d, "Apply").isEnabled());
            // The spaces around 250 are accepted, as the player later reads 250 as its sleep time.
            type(at(d, "Sleep time", JTextField.class), " 250 ");
            button(d, "Apply").doClick();
            button(d, "Close").doClick();
        });
        // Cancel leaves the stored values
        modal(() -> app.jMenuItem7_actionPerformed(null), d -> {
            all(d, JTree.class).get(0).setSelectionRow(1);
            assertTrue(all(d, JCheckBox.class).get(0).isSelected());
            assertEquals("mybrowser", at(d, "Internet browser", JTextField.class).getText());
            type(at(d, "Internet browser", JTextField.class), "other");
            button(d, "Cancel").doClick();
        });
        // The browser text typed before Cancel is dropped; the value applied in the first dialog
        // stays stored.
        assertEquals("mybrowser", prefs.get("browser", null));
        // The player reads increment and sleep when it starts (here the stack's licence check stops it)
        try { TimelinesManager.getInstance().play(); } catch (Exception e) { }
        // The increment 0.5 and sleep 250 stored by Apply are read by play even though play itself
        // throws; that exception is ignored.
        assertEquals(0.5, TimelinesManager.getInstance().getIncrement(), 0);
        assertEquals(250, TimelinesManager.getInstance().getSleepTime());
        // Clearing the property first means the "true" read afterwards can only come from the new
        // window applying the stored check box setting as it starts; that window is disposed at
        // once.
        System.clearProperty("swing.aatext");
        launch().dispose();
        assertEquals("true", System.getProperty("swing.aatext"));
    }

    @Test
    public void a7HelpRunsTheBrowserOnTheHelpPage() throws Exception {
        // out collects each address the fake browser is given; browser is a shell script that
        // appends its first argument to out.
        File out = new File(dir.getRoot(), "url"), browser = new File(dir.getRoot(), "browser");
        Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$1\" >> " + out + "\n");
        browser.setExecutable(true);
        // The browser preference names the script, so Help runs it instead of a real browser.
        prefs.put("browser", browser.getPath());
        // Both the Help menu item and the Help toolbar button are clicked, so two runs of the
        // script are expected.
        onEdt(() -> {
            app.jMenuItem8.doClick();
            button(app.jToolBar1, "Help").doClick();
        });
        String url = "http://research-lab.example/page56602.html\n";
        // The script runs as separate processes, so the file is polled every 100 ms for up to ten
        // seconds until it holds exactly two copies of the expected line.
        for (int i = 0; i < 100 && !(out.exists() && Files.readString(out.toPath()).length() == 2 * url.length()); i++)
            Thread.sleep(100);
        assertEquals(url + url, Files.readString(out.toPath()));
    }

    @Test
    public void a8AboutOpensModalAndCloses() throws Exception {
        modal(() -> app.jMenuItem2_actionPerformed(null), d -> {
            assertTrue(d.isModal());
            assertEquals("About", d.getTitle());
            // Painting a frame of the credits does not hold the event thread
            Component credits = all(d, Component.class).stream().filter(c -> c.getClass().getSimpleName().equals("TextScroller")).findFirst().get();
            BufferedImage image = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
            long start = System.nanoTime();
            // Ten paints into an off-screen 300 by 150 image must take under 0.4 s in total, about
            // 40 ms a frame.
            for (int i = 0; i < 10; i++) credits.paint(image.getGraphics());
            assertTrue(System.nanoTime() - start < 400_000_000L);
            button(d, "Close").doClick();
        });
    }

    /** The Timelines tab's rows: each module's name, then its components' names. */
    static String rows() throws Exception {
        // m_module is private, so it is read by reflection; setAccessible allows the get below.
        Field module = ModuleInfoNode.class.getDeclaredField("m_module");
        module.setAccessible(true);
        StringBuilder s = new StringBuilder();
        for (ModuleInfoNode n : all(app.m_timelinesTab, ModulesTree.class).get(0).getNodes()) {
            // For a module Leg with components Servo1 and Touch followed by a module M2 without
            // components, the result is "|Leg Servo1 Touch|M2".
            s.append("|" + ((Module) module.get(n)).getName());
            for (ModuleComponentInfoNode c : n.getComponentInfoNodes()) s.append(" " + c.getComponent().getName());
        }
        return s.toString();
    }

    @Test
    public void a9ModulesManagerEditsReachTheTimelines() throws Exception {
        Component tab = app.m_moduleTab;
        JTree tree = all(tab, JTree.class).get(0);
        onEdt(() -> {
            // jMenuItem6_actionPerformed runs before the tab is shown; the later check of exactly
            // ten modules needs the manager to hold none after it.
            app.jMenuItem6_actionPerformed(null);
            app.jTabbedPane1.setSelectedIndex(1);
            // Selecting the root before each Add makes every click add a new module, ten in all.
            for (int i = 0; i < 10; i++) {
                select(tree);
                button(tab, "Add").doClick();
            }
        });
        List<Module> ms = mm.getModuleList();
        assertEquals(10, ms.size());
        // Each generated address must be twelve characters from 0-9 and A-F.
        for (Module m : ms) assertTrue(m.getAddress(), m.getAddress().matches("[0-9A-F]{12}"));
        // leg receives the component edits; gone is deleted at the end of the next step.
        Module leg = ms.get(0), gone = ms.get(1);
        onEdt(() -> {
            // Add under Actuators and then under Sensors gives leg one actuator and one sensor, so
            // getComponentList() holds the actuator at index 0 and the sensor at index 1.
            select(tree, leg.getName(), "Actuators");
            button(tab, "Add").doClick();
            select(tree, leg.getName(), "Sensors");
            button(tab, "Add").doClick();
            // Each Apply below writes the fields of the selected node into the model; the spinners
            // take Double values for the range.
            select(tree, leg.getName(), "Actuators", leg.getComponentList().get(0).getName());
            type(at(tab, "Actuator name", JTextField.class), "Servo1");
            at(tab, "Min value", JSpinner.class).setValue(-50.0);
            at(tab, "Max value", JSpinner.class).setValue(50.0);
            button(tab, "Apply").doClick();
            select(tree, leg.getName(), "Sensors", leg.getComponentList().get(1).getName());
            type(at(tab, "Sensor name", JTextField.class), "Touch");
            button(tab, "Apply").doClick();
            select(tree, leg.getName());
            type(at(tab, "Module name", JTextField.class), "Leg");
            type(at(tab, "Address", JTextField.class), "424952470042");
            type(all(tab, JTextArea.class).get(0), "front");
            button(tab, "Apply").doClick();
            // With the root selected the text area edits the project description, which is read
            // back through mm.getDescription().
            select(tree);
            type(all(tab, JTextArea.class).get(0), "Two legs");
            button(tab, "Apply").doClick();
            select(tree, gone.getName());
            button(tab, "Delete").doClick();
        });
        // ms is read again after the edits, so the checks rely on getModuleList returning the
        // manager's live list.
        Actuator servo = (Actuator) leg.getComponentList().get(0);
        assertEquals("Leg 424952470042 front -50.0..50.0 Two legs", leg.getName() + " " + leg.getAddress() + " "
                + leg.getComment() + " " + servo.getRangeMin() + ".." + servo.getRangeMax() + " " + mm.getDescription());
        assertFalse(ms.contains(gone));
        // rows() must list leg with its renamed components, then the nine remaining modules
        // without components, in list order.
        assertEquals("|Leg Servo1 Touch" + ms.stream().skip(1).map(m -> "|" + m.getName()).collect(Collectors.joining()), rows());

        // Renamed to the next default name, the next Add is refused; the one after gets the name after
        Module last = ms.get(ms.size() - 1);
        // n is the number after "Module" in the last module's default name; for Module10, n is 10.
        int n = Integer.parseInt(last.getName().substring("Module".length()));
        onEdt(() -> {
            select(tree, last.getName());
            // Renaming to Module(n + 1), Module11 in the example, takes the name the next Add
            // would give, so that Add must show an error and create nothing.
            type(at(tab, "Module name", JTextField.class), "Module" + (n + 1));
            button(tab, "Apply").doClick();
            select(tree);
        });
        modal(() -> button(tab, "Add").doClick(), d -> {
            assertEquals("Unable to create a module with this name. Name already exits.", all(d, JOptionPane.class).get(0).getMessage());
            // The message box's first button closes it so the click can return.
            all(d, AbstractButton.class).get(0).doClick();
        });
        // The second Add is queued, and the empty onEdt task lets it finish before the check; the
        // new module must be named Module(n + 2), Module12 in the example.
        SwingUtilities.invokeLater(() -> button(tab, "Add").doClick());
        onEdt(() -> { });
        assertEquals("Module" + (n + 2), ms.get(ms.size() - 1).getName());
    }
}
