package birg.bluemove.timelines.core.timeline;

import static org.junit.Assert.assertEquals;

import birg.bluemove.module.core.Actuator;
import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.module.core.Sensor;
import birg.bluemove.timelines.core.interpolator.Key;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The two seen faults: the last frame of a project with a sensor and an actuator without keys; keys added one by one. */
public class TimelinesManagerTest {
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
        leg.addComponent(new Actuator(leg, "Servo2"));
        SwingUtilities.invokeAndWait(() -> mm.addModule(leg));
        try {
            assertEquals(20, TimelinesManager.getInstance().getLastFrame(), 0);
            assertEquals(0.625, servo.getCurve().evaluate(15), 1e-3);
        } finally {
            SwingUtilities.invokeAndWait(mm::clear);
        }
    }
}
