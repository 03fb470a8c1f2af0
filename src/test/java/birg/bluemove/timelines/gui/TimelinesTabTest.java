/*
 * Drives the Timelines tab of a real Bluemove window: the curve editor's tools, drags and popup
 * menus, the scrollbars and zoom, and the player sending frames to a simulated module over RFCOMM.
 * The window is opened once in start and shared by the tests. leg() rebuilds the project with one
 * module before each scenario and, like all widget access here, runs on the event thread. The
 * player test reads the two-byte frames a simulated device receives and compares each with the
 * expected curve.
 */
package birg.bluemove.timelines.gui;

import static birg.bluemove.main.gui.BluemoveAppTest.onEdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import birg.bluemove.main.core.Bluemove;
import birg.bluemove.main.gui.BluemoveApp;
import birg.bluemove.module.core.Actuator;
import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.module.core.Sensor;
import birg.bluemove.timelines.core.curve.Curve;
import birg.bluemove.timelines.core.interpolator.Key;
import birg.bluemove.timelines.core.timeline.TimelinesManager;
import birg.bluemove.timelines.gui.infotree.nodes.ModuleComponentInfoNode;
import birg.bluemove.timelines.gui.timelinestree.nodes.ActuatorTimelineNode;

import com.soltaren.impronto.TestStack;
import com.soltaren.impronto.sim.Adapter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A11, A12: the Timelines tab of the Bluemove window: curve editor, view, player. */
public class TimelinesTabTest {
    /**
     * Temporary folder holding the simulated radio stack's files for the tests that start it.
     */
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    static BluemoveApp app;
    static TimelinesTab tab;
    static ModulesManager mm = ModulesManager.getInstance();

    /**
     * Unlike the helper of the same name in the tools test, c itself is never included; only its
     * descendants, depth-first in container order.
     */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(all((Container) child, type));
        }
        return found;
    }

    static void mouse(Component c, int id, int x, int y, int button) {
        // Drag events carry the left-button-down mask, the state a real drag has; other events
        // carry no modifiers.
        int mask = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0;
        c.dispatchEvent(new MouseEvent(c, id, 0, mask, x, y, 1, false, button));
    }

    /** Clicks the item of the popup menu the last right click opened. */
    static void menu(String item) {
        // The first element of the menu selection path is the popup opened by the last right click
        // in the editor; the call fails if no menu is open.
        JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        for (JMenuItem i : all(popup, JMenuItem.class))
            if (i.getText().equals(item)) i.doClick();
        popup.setVisible(false);
    }

    /** A Leg module with actuator Servo1 (range 0..100, keys added in order) and sensor Touch. */
    static Actuator leg(Key... keys) throws Exception {
        // Clears all modules first, so each call leaves exactly one module, Leg, with Servo1 at
        // index 0 and Touch at index 1.
        mm.clear();
        Module leg = new Module("Leg", "424952470001");
        Actuator servo = new Actuator(leg, "Servo1");
        // The range 0..100 is the one assertCurve's expected positions assume.
        servo.setRange(0, 100);
        for (Key k : keys) servo.getCurve().addKey(k);
        leg.addComponent(servo);
        leg.addComponent(new Sensor(leg, "Touch"));
        mm.addModule(leg);
        return servo;
    }

    @BeforeClass
    public static void start() throws Exception {
        // The anonymous subclass's instance initializer runs after the Bluemove constructor, so it
        // can copy the m_app field into the static app.
        new Bluemove() {{ app = m_app; }};
        // The tab is the first TimelinesTab in the window's content.
        tab = all(app.getContentPane(), TimelinesTab.class).get(0);
    }

    @Test
    public void a11EditorAndView() throws Exception {
        onEdt(() -> {
            Curve curve = leg().getCurve();
            // Twenty more modules M2 to M21 get addresses ending in 12 to 31, so each address has
            // twelve characters and differs from Leg's.
            for (int i = 2; i < 22; i++) mm.addModule(new Module("M" + i, "4249524700" + (10 + i)));
            assertEquals(3 + 20, tab.m_modulesTree.getComponentCount());
            ModuleComponentInfoNode info = tab.m_modulesTree.getNodes().get(0).getComponentInfoNodes().get(0);
            ActuatorTimelineNode node = (ActuatorTimelineNode) tab.m_timelinesTree.getNodes().get(0).getComponentTimelineNodes().get(0);
            // the vertical scrollbar's range follows the rows shown
            int range = tab.m_vScroll.getMaximum();
            assertEquals(tab.m_modulesTree.getCurrentHeight() - tab.m_modulesTree.getHeight(), range);
            ((AbstractButton) info.getComponent(0)).doClick();
            assertTrue(node.isExpanded());
            assertEquals(node.getExpandedHeight(), info.getHeight());
            assertEquals(range + node.getHeight() - node.getClosedHeight(), tab.m_vScroll.getMaximum());
            // Scrolled by 50, the Servo1 info row sits just below the Leg row, shifted up by 50,
            // and the timeline row must sit at the same y, keeping both trees aligned.
            tab.m_vScroll.setValue(50);
            assertEquals(-50 + tab.m_modulesTree.getNodes().get(0).getHeight(), info.getY());
            assertEquals(info.getY(), node.getY());
            tab.m_vScroll.setValue(0);

            // the curve editor: the tools add keys where clicked, a drag moves one, the menus
            node.paint(new BufferedImage(node.getWidth(), node.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
            // y is midway between the closed row's height and the full height, inside the curve
            // area of the open row.
            int y = (node.getClosedHeight() + node.getHeight()) / 2;
            // x2 and x6 are the pixels of frames 2 and 6 on the current time scale.
            int x2 = (int) tab.m_timeScale.getPixelFromFrame(2), x6 = (int) tab.m_timeScale.getPixelFromFrame(6);
            tool("Linear tool");
            mouse(node, MouseEvent.MOUSE_PRESSED, x2, y, MouseEvent.BUTTON1);
            tool("Spline tool");
            mouse(node, MouseEvent.MOUSE_PRESSED, x6, y, MouseEvent.BUTTON1);
            assertEquals(Key.KeyType.LINEAR, curve.getKeys().get(0).getKeyType());
            assertEquals(Key.KeyType.HERMITE, curve.getKeys().get(1).getKeyType());
            assertEquals(6, curve.getKeys().get(1).getFrame(), 0);
            // The drag starts on the key just added at frame 6; moving to frame 8's pixel and
            // releasing moves that key to frame 8.
            mouse(node, MouseEvent.MOUSE_DRAGGED, x6, y, MouseEvent.NOBUTTON);
            mouse(node, MouseEvent.MOUSE_DRAGGED, (int) tab.m_timeScale.getPixelFromFrame(8), y, MouseEvent.NOBUTTON);
            mouse(node, MouseEvent.MOUSE_RELEASED, 0, 0, MouseEvent.BUTTON1);
            assertEquals(8, curve.getKeys().get(1).getFrame(), 0);
            // Each right click at x2 opens the popup; after the delete, the remaining key is the
            // one at frame 8, now index 0, which the convert-all item turns linear.
            mouse(node, MouseEvent.MOUSE_PRESSED, x2, y, MouseEvent.BUTTON3);
            menu("convert to spline key");
            assertEquals(Key.KeyType.HERMITE, curve.getKeys().get(0).getKeyType());
            mouse(node, MouseEvent.MOUSE_PRESSED, x2, y, MouseEvent.BUTTON3);
            menu("delete key");
            assertEquals(1, curve.getNbKeys());
            mouse(node, MouseEvent.MOUSE_PRESSED, x2, y, MouseEvent.BUTTON3);
            menu("convert all keys to linear keys");
            assertEquals(Key.KeyType.LINEAR, curve.getKeys().get(0).getKeyType());

            // zoom and the horizontal scrollbar move the view
            tab.m_zoomIn.doClick();
            // Zoom in doubles distances from the margin: frame 2 moves from x2 to margin + 2 × (x2
            // − margin), for example from 30 to 50 with a margin of 10.
            assertEquals(2 * x2 - ActuatorTimelineNode.m_scaleMargin, (int) tab.m_timeScale.getPixelFromFrame(2));
            tab.m_zoomOut.doClick();
            // The scale is painted once before its horizontal scrollbar is used; a value of 2
            // makes frame 2 the first frame shown, at the margin.
            tab.m_timeScale.paint(new BufferedImage(tab.m_timeScale.getWidth(), 35, BufferedImage.TYPE_INT_RGB).createGraphics());
            JScrollBar hScroll = all(tab.m_timeScale, JScrollBar.class).get(0);
            hScroll.setValue(2);
            assertEquals(ActuatorTimelineNode.m_scaleMargin, (int) tab.m_timeScale.getPixelFromFrame(2));
            hScroll.setValue(0);
            // This right click leaves the popup open for the remove-all step, which runs outside
            // this task.
            mouse(node, MouseEvent.MOUSE_PRESSED, x2, y, MouseEvent.BUTTON3);
        });
        // remove all keys asks first
        SwingUtilities.invokeLater(() -> menu("remove all keys"));
        List<JOptionPane> question = new ArrayList<>();
        for (int i = 0; question.isEmpty() && i < 100; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isShowing()) question.addAll(all(w, JOptionPane.class));
        // Setting the pane's value to YES_OPTION closes the dialog as a click on Yes would,
        // letting the menu action remove the keys.
        onEdt(() -> question.get(0).setValue(JOptionPane.YES_OPTION));
        onEdt(() -> assertEquals(0, mm.getModuleList().getFirst().getComponentList().getFirst().getCurve().getNbKeys()));
    }

    @Test
    public void a11ScaleLabelsDragBeforePaintAndScrollBack() throws Exception {
        onEdt(() -> {
            // a drag over a row never painted open picks no key and throws nothing
            Actuator servo = leg(new Key(Key.KeyType.LINEAR, 2, 0.5));
            // The drag targets Servo1's timeline row, which is closed and has never been painted.
            mouse(tab.m_timelinesTree.getNodes().get(0).getComponentTimelineNodes().get(0), MouseEvent.MOUSE_DRAGGED, 100, 10, MouseEvent.NOBUTTON);
            // the scale's labels grow upwards, from -1 at the bottom to +1 at the top
            TreeMap<Integer, Double> labels = new TreeMap<>();
            // The subclass records each scale line's value by its y instead of drawing it; the
            // TreeMap keeps the entries sorted by y, top first.
            ActuatorTimelineNode tall = new ActuatorTimelineNode(servo) {
                protected void drawScaleLine(Graphics2D g, int x1, int x2, int y, Double value) { labels.put(y, value); }
            };
            tall.setTimeScale(tab.m_timeScale);
            tall.setExpanded(true);
            tall.setSize(500, 400);
            // Open and 400 pixels high, the row is tall enough to draw more than three scale
            // lines.
            tall.paint(new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB).createGraphics());
            assertTrue(labels.size() > 3);
            List<Double> downwards = new ArrayList<>(labels.values());
            downwards.sort(Collections.reverseOrder());
            // The values read from top to bottom must already be in descending order.
            assertEquals(downwards, new ArrayList<>(labels.values()));
            // scrolled down, then rows removed until all fit: both trees come back to the top
            for (int i = 2; i < 22; i++) mm.addModule(new Module("M" + i, "4249524700" + (10 + i)));
            // With 21 modules the view is scrolled by 50, then every module but Leg is removed;
            // the scrollbar must return to 0 and the first timeline row to y 0.
            tab.m_vScroll.setValue(50);
            while (mm.getModuleList().size() > 1) mm.removeModule(mm.getModuleList().getLast());
            assertEquals(0, tab.m_vScroll.getValue());
            assertEquals(0, tab.m_timelinesTree.getNodes().get(0).getY());
        });
    }

    /**
     * Clicks every JButton in the window whose tool tip is this name, as the editor's tools are
     * looked up by tool tip.
     */
    static void tool(String name) {
        for (JButton b : all(app.getContentPane(), JButton.class))
            if (name.equals(b.getToolTipText())) b.doClick();
    }

    /** Reads up to n two-byte frames from the module's link, or to its end; returns the positions. */
    static List<Integer> frames(Adapter module, int link, int n) {
        List<Integer> positions = new ArrayList<>();
        byte[] b = new byte[2];
        // Reads one byte at a time so each frame's two bytes pair up whatever the read sizes; the
        // loop ends after n frames or when a read returns 0 or less, the end of the link.
        while (positions.size() < n && module.read(link, b, 0, 1) > 0 && module.read(link, b, 1, 1) > 0) {
            // Each frame is a 0xFF byte followed by the position byte, which is signed, but
            // positions 0 to 100 fit.
            assertEquals((byte) 0xFF, b[0]);
            positions.add((int) b[1]);
        }
        return positions;
    }

    /** Checks the positions of the curve (0,0) (10,1) (20,0) on the range 0..100 (to 1), from frame first on, repeated. */
    static void assertCurve(int first, List<Integer> positions) {
        // f runs over frames 0 to 20 and wraps to 0, as with repeat on; the expected position
        // rises by 10 a frame to 100 at frame 10 and falls back to 0 at frame 20, within 1; first
        // = 25, for example, starts at frame 4, expecting 40.
        for (int i = 0, f = first % 21; i < positions.size(); i++, f = (f + 1) % 21)
            assertEquals("frame " + f, f <= 10 ? 10 * f : 200 - 10 * f, positions.get(i), 1);
    }

    @Test(timeout = 60000)
    public void a12PlayPauseStopRepeatSendTheCurveToTheModule() throws Exception {
        Preferences prefs = Preferences.userNodeForPackage(Bluemove.class);
        // A sleep of 30 and an increment of 1 make the player send each whole frame in turn, fast
        // enough for the timeout.
        prefs.putLong("playerSleep", 30);
        prefs.putDouble("playerIncrement", 1);
        TestStack.start(radio.getRoot());
        Adapter module = new Adapter(radio.getRoot(), "424952470001", "Leg", 0x000900);
        // The simulated module listens for RFCOMM, and its channel number must be 1.
        int listen = module.listenRfcomm(false);
        assertEquals(1, module.getNumber(listen));
        try {
            // with a sensor, and a curve never drawn (its row is closed)
            onEdt(() -> leg(new Key(Key.KeyType.LINEAR, 0, 0), new Key(Key.KeyType.LINEAR, 10, 1), new Key(Key.KeyType.LINEAR, 20, 0)));
            // accept blocks until the player connects, so it runs in the background while play is
            // clicked; its result is the link the frames are read from.
            FutureTask<Integer> link = TestStack.async(() -> module.accept(listen));
            SwingUtilities.invokeLater(() -> tab.m_play.doClick());
            // Without repeat the player sends frames 0 to 20, 21 in all, and the link ends, so
            // asking for 100 returns 21.
            List<Integer> got = frames(module, link.get(5, TimeUnit.SECONDS), 100);
            assertEquals(21, got.size());
            assertCurve(0, got);

            onEdt(() -> {
                tab.m_stop.doClick();
                tab.m_repeat.doClick();
                // Repeat is turned on and the view moved to frame 40, away from the play cursor,
                // to check that playing brings it back.
                tab.m_timeScale.setStartFrame(40);
            });
            link = TestStack.async(() -> module.accept(listen));
            onEdt(() -> tab.m_play.doClick());
            int h = link.get(5, TimeUnit.SECONDS);
            // With repeat, the first 25 frames are 0 to 20, then 0 to 3.
            assertCurve(0, frames(module, h, 25));
            // the view has come back to the play cursor
            for (int i = 0; i < 100 && tab.m_timeScale.getPixelFromFrame(20) < ActuatorTimelineNode.m_scaleMargin; i++) Thread.sleep(20);
            assertTrue(tab.m_timeScale.getPixelFromFrame(20) > ActuatorTimelineNode.m_scaleMargin);
            // pause; play again goes on from there, even at once after a pause
            onEdt(() -> tab.m_play.doClick());
            List<Integer> rest = frames(module, h, 1000);
            assertCurve(25, rest);
            // at counts every frame sent so far; the resumed player must go on from that frame.
            int at = 25 + rest.size();
            // The longer sleep of 300 gives the double click below time to act before a second
            // frame goes out on the resumed link.
            prefs.putLong("playerSleep", 300);
            link = TestStack.async(() -> module.accept(listen));
            onEdt(() -> tab.m_play.doClick());
            h = link.get(5, TimeUnit.SECONDS);
            assertCurve(at, frames(module, h, 1));
            link = TestStack.async(() -> module.accept(listen));
            // A pause followed at once by play: the old link must end with no further frame, and
            // the new link must carry the next two frames, from at + 1.
            onEdt(() -> { tab.m_play.doClick(); tab.m_play.doClick(); });
            assertEquals(0, frames(module, h, 1000).size());
            h = link.get(5, TimeUnit.SECONDS);
            got = frames(module, h, 2);
            assertEquals(2, got.size());
            assertCurve(at + 1, got);
            onEdt(() -> tab.m_stop.doClick());
            // Stop brings the current time back to frame 0.
            assertEquals(0, TimelinesManager.getInstance().getCurrentTime(), 0);
        } finally {
            // Repeat is turned off, the preferences removed and the simulated module closed
            // whatever the outcome, so later tests start from defaults.
            onEdt(() -> { if (tab.m_repeat.isSelected()) tab.m_repeat.doClick(); });
            prefs.remove("playerSleep");
            prefs.remove("playerIncrement");
            module.close();
        }
    }
}
