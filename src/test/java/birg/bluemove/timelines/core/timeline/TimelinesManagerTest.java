/*
 * Checks the timeline core without windows: the last frame and a curve value of a project, a
 * second play ending the running player, and overlap between timing blocks. Changes to the module
 * manager go through SwingUtilities.invokeAndWait, and the manager is cleared so that modules left
 * from other tests do not change the results.
 */
package birg.bluemove.timelines.core.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import birg.bluemove.module.core.Actuator;
import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.module.core.Sensor;
import birg.bluemove.timelines.core.interpolator.Key;
import birg.bluemove.timelines.core.timingblock.LoopBlock;
import birg.bluemove.timelines.core.timingblock.PauseBlock;
import birg.bluemove.timelines.core.timingblock.TimingBlocksManager;

import com.soltaren.impronto.TestStack;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The last frame of a project with a sensor and an actuator without keys; keys added one by one; play while playing; timing blocks. */
public class TimelinesManagerTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    @Test
    public void lastFrameAndCurveOfKeysAddedInTurn() throws Exception {
        ModulesManager mm = ModulesManager.getInstance();
        SwingUtilities.invokeAndWait(mm::clear);
        Module leg = new Module("Leg", "424952470001");
        Actuator servo = new Actuator(leg, "Servo1");
        for (int frame = 0; frame <= 20; frame += 10)
            servo.getCurve().addKey(new Key(Key.KeyType.HERMITE, frame, frame == 10 ? 1 : 0));
        leg.addComponent(new Sensor(leg, "Touch"));
        leg.addComponent(servo);
        // The sensor and the key-less Servo2 must not move the last frame, which comes from
        // servo's last key at 20.
        leg.addComponent(new Actuator(leg, "Servo2"));
        SwingUtilities.invokeAndWait(() -> mm.addModule(leg));
        try {
            assertEquals(20, TimelinesManager.getInstance().getLastFrame(), 0);
            // Halfway between the keys at 10 and 20 a straight line would give 0.5; the Hermite
            // segment is expected to give 0.625.
            assertEquals(0.625, servo.getCurve().evaluate(15), 1e-3);
        } finally {
            SwingUtilities.invokeAndWait(mm::clear);
        }
    }

    @Test(timeout = 20000)
    public void playWhilePlayingEndsTheRunningPlayer() throws Exception {
        TestStack.start(radio.getRoot());
        SwingUtilities.invokeAndWait(ModulesManager.getInstance()::clear);
        TimelinesManager tm = TimelinesManager.getInstance();
        // With repeat on, the first player keeps running, so only the second play can end it.
        tm.setRepeat(true);
        tm.play();
        Player first = tm.getPlayer();
        try {
            tm.play();
            tm.stop();
            assertFalse(first.isAlive());
        } finally {
            // Stops the first player even if the assertion failed, and turns repeat off again for
            // the tests that follow.
            first.setPlayingState(false);
            tm.setRepeat(false);
        }
    }

    @Test
    public void blockEnclosingAnotherOverlapsIt() {
        TimingBlocksManager blocks = new TimingBlocksManager();
        LoopBlock inner = new LoopBlock();
        // The pause block from 1 to 5 encloses the loop block from 2 to 3, so only the inner
        // block's ends lie within the other's range.
        inner.setRange(2, 3);
        blocks.addBlock(inner);
        PauseBlock outer = new PauseBlock();
        outer.setRange(1, 5);
        assertTrue(blocks.checkIfOverlap(outer));
    }
}
