/*
 * Checks device inquiry against a second simulated adapter. A Listener stores each callback in a
 * blocking queue so the test thread can wait on it with a timeout. The test runs three inquiries
 * in order: a short one that completes and fills the device cache, a long one that is cancelled
 * after the first hit, and a short one after the peer turns undiscoverable.
 */
package javax.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltaren.impronto.TestStack;
import com.soltaren.impronto.sim.Adapter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** S3: inquiry finds the other adapter of the radio, cancel ends it, retrieveDevices. */
public class DiscoveryAgentTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    /**
     * Listener is also used by ServiceSearchTest. Each queue is unbounded, so callbacks never
     * block the stack's threads.
     */
    static class Listener implements DiscoveryListener {
        final BlockingQueue<String> found = new LinkedBlockingQueue<>();
        final BlockingQueue<Integer> completed = new LinkedBlockingQueue<>(), searched = new LinkedBlockingQueue<>();
        final BlockingQueue<ServiceRecord> records = new LinkedBlockingQueue<>();
        public void deviceDiscovered(RemoteDevice d, DeviceClass c) {
            // Each device is stored as address/service classes in hex, so one string check covers
            // both values.
            found.add(d.getBluetoothAddress() + "/" + Integer.toHexString(c.getServiceClasses()));
        }
        public void inquiryCompleted(int code) { completed.add(code); }
        public void servicesDiscovered(int id, ServiceRecord[] r) { records.addAll(java.util.Arrays.asList(r)); }
        public void serviceSearchCompleted(int id, int code) { searched.add(code); }
    }

    @Test
    public void inquiryFindsThePeerAndCancelEndsIt() throws Exception {
        DiscoveryAgent agent = TestStack.start(radio.getRoot()).getDiscoveryAgent();
        Adapter peer = new Adapter(radio.getRoot(), TestStack.PEER, "peer", 0x40020C);
        try {
            // Sets the inquiry length to 300 ms so the inquiry completes on its own within the
            // 5-second poll.
            System.setProperty("impronto.inquiry.ms", "300");
            Listener l = new Listener();
            assertTrue(agent.startInquiry(DiscoveryAgent.GIAC, l));
            assertEquals(DiscoveryListener.INQUIRY_COMPLETED, (int)l.completed.poll(5, TimeUnit.SECONDS));
            // The peer's class 0x40020C keeps only its service-class bits, 0x400000, after masking
            // with 0xFFE000.
            assertEquals("[" + TestStack.PEER + "/400000]", l.found.toString());
            assertEquals(TestStack.PEER, agent.retrieveDevices(DiscoveryAgent.CACHED)[0].getBluetoothAddress());
            assertEquals("0A0B0C0D0E01", agent.retrieveDevices(DiscoveryAgent.PREKNOWN)[0].getBluetoothAddress());

            // A 60-second inquiry would not end within the poll, so INQUIRY_TERMINATED can only
            // come from cancelInquiry.
            System.setProperty("impronto.inquiry.ms", "60000");
            l = new Listener();
            assertTrue(agent.startInquiry(DiscoveryAgent.GIAC, l));
            assertNotNull(l.found.poll(5, TimeUnit.SECONDS));
            assertTrue(agent.cancelInquiry(l));
            assertEquals(DiscoveryListener.INQUIRY_TERMINATED, (int)l.completed.poll(5, TimeUnit.SECONDS));

            peer.setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
            System.setProperty("impronto.inquiry.ms", "200");
            l = new Listener();
            assertTrue(agent.startInquiry(DiscoveryAgent.GIAC, l));
            assertEquals(DiscoveryListener.INQUIRY_COMPLETED, (int)l.completed.poll(5, TimeUnit.SECONDS));
            // After a completed inquiry, the empty queue shows the undiscoverable peer was never
            // reported.
            assertNull(l.found.poll());
        } finally {
            peer.close();
            // Clears the property so later tests run with the default inquiry length.
            System.clearProperty("impronto.inquiry.ms");
        }
    }
}
