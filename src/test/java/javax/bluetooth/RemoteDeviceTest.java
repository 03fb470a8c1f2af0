/*
 * Checks the RemoteDevice behind a connection the peer opened to a local btspp server: its
 * address, its friendly name, and authenticate and encrypt on demand. It also checks that the
 * link's security state lasts while any of the peer's connections stays open, even after the link
 * timeout.
 */
package javax.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltaren.impronto.TestStack;
import com.soltaren.impronto.sim.Adapter;

import java.util.concurrent.FutureTask;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** S4: the remote device of an accepted connection: address, name, authenticate, encrypt. */
public class RemoteDeviceTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    @Test
    public void remoteDeviceOfAConnection() throws Exception {
        // A 100 ms link timeout lets the 400 ms sleep below show whether an idle link would have
        // been dropped.
        System.setProperty("impronto.link.timeout", "100");
        TestStack.start(radio.getRoot());
        Adapter peer = new Adapter(radio.getRoot(), TestStack.PEER, "peer", 0x40020C);
        StreamConnectionNotifier server = (StreamConnectionNotifier)Connector.open("btspp://localhost:1101;name=S4");
        try {
            FutureTask<Integer> client = TestStack.async(() -> peer.connectRfcomm(TestStack.ADDRESS, 1));
            StreamConnection conn = server.acceptAndOpen();
            assertTrue(client.get() > 0);
            RemoteDevice device = RemoteDevice.getRemoteDevice(conn);
            assertEquals(TestStack.PEER, device.getBluetoothAddress());
            // Passing false lets the name come from the stack's data for the device, not from a
            // fresh query.
            assertEquals("peer", device.getFriendlyName(false));
            assertFalse(device.isAuthenticated());
            assertTrue(device.authenticate());
            assertTrue(device.isAuthenticated());
            assertFalse(device.isEncrypted());
            assertTrue(device.encrypt(conn, true));
            assertTrue(device.isEncrypted());
            // the link stays up while one of the peer's connections is open
            client = TestStack.async(() -> peer.connectRfcomm(TestStack.ADDRESS, 1));
            // A second connection opens and closes, but conn stays open. Even after waiting past
            // the 100 ms timeout, the link and its authentication must remain.
            server.acceptAndOpen().close();
            Thread.sleep(400);
            assertTrue(device.isAuthenticated());
            conn.close();
        } finally {
            server.close();
            peer.close();
            System.clearProperty("impronto.link.timeout");
        }
    }
}
