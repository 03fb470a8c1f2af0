/*
 * Tests Demo and the Bluetooth sending path against the simulated stack from TestStack. The first
 * test clears the Bluetooth singleton and expects constructing Demo to fail. The second opens two
 * simulated modules that accept RFCOMM links, sends a few sinusoid samples and then a zero, and
 * checks the byte pairs each module received. ModuleDataManager is a shared instance, so each test
 * clears it in finally.
 */
package birg.bluemove.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import birg.bluemove.communication.bluetooth.Bluetooth;
import birg.bluemove.communication.core.ActuatorData;
import birg.bluemove.communication.core.DataInterface;
import birg.bluemove.communication.core.ModuleData;
import birg.bluemove.communication.core.ModuleDataManager;

import com.soltaren.impronto.TestStack;
import com.soltaren.impronto.sim.Adapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * D1: Demo's sending, through the classes as Demo joins them. Its loop is fixed at about 94 s,
 * so this sends only its first steps (then the zeros); the whole Demo is run by hand.
 */
public class DemoTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    @Test
    public void withoutABluetoothDeviceDemoStopsWithTheRefusal() throws Exception {
        TestStack.reset();
        // The singleton field is reset by reflection so that no Bluetooth instance from an earlier
        // test is reused against the freshly reset stack.
        Field instance = Bluetooth.class.getDeclaredField("m_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            new Demo();
            fail();
        } catch (RuntimeException e) {
            // The refusal arrives wrapped: Demo throws a RuntimeException whose cause carries the
            // licence message.
            assertEquals("License not found", e.getCause().getMessage());
        } finally {
            ModuleDataManager.getInstance().clear();
        }
    }

    @Test(timeout = 60000)
    public void bothModulesGetTheSinusoidsThenZero() throws Exception {
        TestStack.start(radio.getRoot());
        String[] addresses = { "424952470001", "424952470002" };
        Adapter[] modules = new Adapter[2];
        List<FutureTask<Integer>> links = new ArrayList<>();
        List<List<Integer>> expected = List.of(new ArrayList<>(), new ArrayList<>());
        ModuleDataManager dataManager = ModuleDataManager.getInstance();
        try {
            for (int i = 0; i < 2; i++) {
                Adapter module = modules[i] = new Adapter(radio.getRoot(), addresses[i], "Module", 0x000900);
                int listen = module.listenRfcomm(false);
                // accept waits for the incoming link, so it runs on its own task, and its result
                // is the link handle read back after sending.
                links.add(TestStack.async(() -> module.accept(listen)));
            }
            DataInterface bluetooth = Bluetooth.getInstance();
            ModuleData m1 = new ModuleData(addresses[0]), m2 = new ModuleData(addresses[1]);
            ActuatorData s1 = new ActuatorData("Servo1"), s2 = new ActuatorData("Servo1");
            m1.addComponent(s1);
            m2.addComponent(s2);
            dataManager.addModule(m1);
            dataManager.addModule(m2);
            bluetooth.startConnections(dataManager);
            // Expected values are truncated toward zero by the int cast. At t = 0, position2 is 30
            // * (0 + 1 + sin 10), about 13.68, so 13 is expected.
            for (double t = 0; t < 0.05; t += 0.01) {
                double position1 = 90 * Math.sin(t * 1.2) * Math.cos(2.7 * t);
                double position2 = 30 * (Math.sin(t) + Math.cos(2.0 * t) + Math.sin(10 + t * 3));
                s1.setValue(position1);
                s2.setValue(position2);
                bluetooth.sendData(dataManager);
                expected.get(0).add((int) position1);
                expected.get(1).add((int) position2);
            }
            s1.setValue(0.0);
            s2.setValue(0.0);
            bluetooth.sendData(dataManager);
            bluetooth.stopConnections();
            for (int i = 0; i < 2; i++) {
                expected.get(i).add(0);
                // Waits at most 5 seconds for the accepted handle, and a timeout fails the test.
                int h = links.get(i).get(5, TimeUnit.SECONDS);
                List<Integer> got = new ArrayList<>();
                byte[] b = new byte[2];
                // Each value arrives as a 0xFF marker byte followed by the value byte, read one
                // byte at a time. The loop stops at end of data or at a pair not starting with
                // 0xFF, and the (int) cast sign-extends so negative positions compare as
                // negatives.
                while (modules[i].read(h, b, 0, 1) > 0 && modules[i].read(h, b, 1, 1) > 0 && b[0] == (byte) 0xFF)
                    got.add((int) b[1]);
                assertEquals(expected.get(i), got);
            }
        } finally {
            dataManager.clear();
            for (Adapter module : modules)
                if (module != null) module.close();
        }
    }
}
