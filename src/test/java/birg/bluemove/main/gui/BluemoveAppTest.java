/*
 * Drives the Bluemove main window through its menu handlers in tests a1 to a5, which run in name
 * order because they share one window and the ModulesManager singleton held in static fields.
 * Handlers that open a file chooser are queued with invokeLater, and choose then finds the dialog
 * and approves a file, while other steps run directly through onEdt. describe turns the model into
 * one string so a saved project and a reopened one can be compared whole. a5 starts a second JVM
 * so that exiting cannot end this run.
 */
package birg.bluemove.main.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import birg.bluemove.config.core.SaveProject;
import birg.bluemove.main.core.Bluemove;
import birg.bluemove.module.core.Actuator;
import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModuleComponent;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.module.core.Sensor;
import birg.bluemove.timelines.core.curve.ActuatorCurve;
import birg.bluemove.timelines.core.interpolator.Key;
import birg.bluemove.timelines.gui.infotree.ModulesTree;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** A1-A5: the main window as Bluemove builds it, driven through its menu handlers. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluemoveAppTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    static Bluemove bluemove;
    static BluemoveApp app;
    static ModulesManager mm = ModulesManager.getInstance();

    public interface Step { void run() throws Exception; }

    /**
     * invokeAndWait blocks the test thread until the step finishes on the event thread. Checked
     * exceptions are wrapped so the Runnable can throw them, and they reach the caller wrapped
     * again in InvocationTargetException.
     */
    public static void onEdt(Step step) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try { step.run(); } catch (Exception e) { throw new RuntimeException(e); }
        });
    }

    /** Waits for the file chooser the handler opened, picks f in it, then waits for the handler. */
    static void choose(File f) throws Exception {
        JFileChooser chooser = null;
        // Polls every 100 ms for up to 100 rounds, about 10 seconds, for a showing dialog whose
        // first content component is a JFileChooser.
        for (int i = 0; chooser == null && i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                Component c = w instanceof JDialog && w.isShowing() ? ((JDialog) w).getContentPane().getComponent(0) : null;
                if (c instanceof JFileChooser) chooser = (JFileChooser) c;
            }
        }
        assertNotNull(chooser);
        JFileChooser found = chooser;
        onEdt(() -> { found.setSelectedFile(f); found.approveSelection(); });
        onEdt(() -> {});
    }

    /** The whole model as text: description, image size, modules, components, ranges, keys. */
    static String describe() {
        BufferedImage image = mm.getBuildImage();
        // The image size is appended with no separator, so the description "Two parts" with a 4 by
        // 3 image gives "Two parts4x3".
        StringBuilder s = new StringBuilder(mm.getDescription() + (image == null ? "" : image.getWidth() + "x" + image.getHeight()));
        for (Module m : mm.getModuleList()) {
            s.append("|" + m.getName() + " " + m.getAddress() + " " + m.getComment() + " " + m.getTimelineModule().isActive());
            for (ModuleComponent c : m.getComponentList()) {
                s.append(" " + c.getClass().getSimpleName() + " " + c.getName());
                if (c instanceof Actuator) {
                    Actuator a = (Actuator) c;
                    s.append(a.getRangeMin() + ".." + a.getRangeMax() + " " + ((ActuatorCurve) a.getCurve()).isActive());
                    for (Key k : a.getCurve().getKeys()) s.append(" " + k.getKeyType() + k);
                }
            }
        }
        return s.toString();
    }

    @BeforeClass
    public static void start() {
        // The instance initializer of this anonymous subclass runs after Bluemove's constructor,
        // so m_app is already set when it is copied into app.
        bluemove = new Bluemove() {{ app = m_app; }};
    }

    @Test
    public void a1StartShowsTheMainWindow() {
        assertTrue(app.isShowing());
        assertEquals("Bluemove v1.0 - New project", app.getTitle());
        assertEquals(3, app.jTabbedPane1.getTabCount());
        assertEquals("Modules Manager", app.jTabbedPane1.getTitleAt(1));
        assertEquals(3, app.jMenuBar1.getMenuCount());
        assertEquals(7, app.jToolBar1.getComponentCount());
    }

    @Test
    public void a2NewClearsTheProject() throws Exception {
        onEdt(() -> mm.addModule(new Module("Walker", "424952470009")));
        // The module just added must be gone and the title reset after this handler runs.
        onEdt(() -> app.jMenuItem6_actionPerformed(null));
        assertTrue(mm.getModuleList().isEmpty());
        assertEquals("Bluemove v1.0 - New project", app.getTitle());
    }

    @Test
    public void a3SaveThenOpenRestoresTheProject() throws Exception {
        onEdt(() -> {
            app.jMenuItem6_actionPerformed(null);
            Module leg = new Module("Leg", "424952470001"), tail = new Module("Tail", "424952470002");
            // The comment holds a newline and the tail's timeline and curve are inactive, so the
            // round trip must keep line breaks and both flags.
            leg.setComment("front\nleft");
            Actuator servo = new Actuator(leg, "Servo1");
            servo.setRange(-50, 50);
            servo.getCurve().addKey(new Key(Key.KeyType.HERMITE, 0, 0));
            servo.getCurve().addKey(new Key(Key.KeyType.HERMITE, 10, 1));
            servo.getCurve().addKey(new Key(Key.KeyType.LINEAR, 20, 0));
            leg.addComponent(servo);
            leg.addComponent(new Sensor(leg, "Touch"));
            tail.getTimelineModule().setActive(false);
            Actuator wag = new Actuator(tail, "Servo1");
            ((ActuatorCurve) wag.getCurve()).setActive(false);
            tail.addComponent(wag);
            mm.addModule(leg);
            mm.addModule(tail);
            mm.setDescription("Two parts");
            mm.setBuildImage(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB));
        });
        String saved = describe();
        File f = new File(dir.getRoot(), "walker.xml");
        // Save of a project never saved asks for the file
        SwingUtilities.invokeLater(() -> app.jMenuItem4_actionPerformed(null));
        choose(f);
        assertEquals("Bluemove v1.0 - walker.xml", app.getTitle());
        // Saving also puts the file first in the recent-projects menu.
        assertEquals("1 walker.xml", app.jMenuHist1.getText());

        onEdt(() -> app.jMenuItem6_actionPerformed(null));
        SwingUtilities.invokeLater(() -> app.jMenuItem3_actionPerformed(null));
        choose(f);
        assertEquals(saved, describe());
        assertEquals("Bluemove v1.0 - walker.xml", app.getTitle());
        // Tangents are recomputed for the whole curve
        assertEquals(0.625, mm.getModuleList().getFirst().getComponentList().getFirst().getCurve().evaluate(15), 1e-3);
        // The first tree node must list two component nodes, matching the servo and sensor added
        // to Leg.
        for (Component c : app.m_timelinesTab.getComponents())
            if (c instanceof ModulesTree)
                assertEquals(2, ((ModulesTree) c).getNodes().get(0).getComponentInfoNodes().size());
    }

    @Test
    public void a4RecentEntryOpensTheLastProject() throws Exception {
        File f = new File(dir.getRoot(), "recent.xml");
        onEdt(() -> {
            app.jMenuItem6_actionPerformed(null);
            mm.addModule(new Module("Arm", "424952470003"));
        });
        // Saved directly through SaveProject, so no file chooser is needed.
        assertTrue(new SaveProject().saveProjectFile(f, false));
        bluemove.addToProjectHistory(f);
        // All three actions run in one event-thread step, so doClick runs its handler before onEdt
        // returns.
        onEdt(() -> {
            app.updateProjectHistory();
            app.jMenuItem6_actionPerformed(null);
            app.jMenuHist1.doClick();
        });
        assertEquals("Arm", mm.getModuleList().getFirst().getName());
        assertEquals("Bluemove v1.0 - recent.xml", app.getTitle());
    }

    @Test
    public void a5ExitEndsTheProgram() throws Exception {
        // Runs main below in a new JVM with the same class path and preferences root, so the child
        // reads the same stored settings while its exit cannot stop this run.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                "-cp", System.getProperty("java.class.path"), BluemoveAppTest.class.getName()).inheritIO().start();
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        // Kills the child if it is still running after the wait. ended is asserted first, so
        // exitValue is only reached for a process that has ended.
        p.destroyForcibly();
        assertTrue(ended);
        assertEquals(0, p.exitValue());
    }

    /** Run by a5 in its own JVM: starts Bluemove and chooses File > Exit. */
    public static void main(String[] args) {
        // The click is queued so it runs on the event thread after construction finishes, and a5
        // expects exit status 0.
        new Bluemove() {{ SwingUtilities.invokeLater(() -> m_app.jMenuItem1.doClick()); }};
    }
}
