/*
 * Starts the stack on a simulated adapter and checks the address, friendly name, device class and
 * discoverable mode it reports. It also checks the Bluetooth system properties, including how
 * inquiry scan follows the discoverable mode.
 */
package javax.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltaren.impronto.TestStack;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** S2: the local device reports the simulated adapter's settings. */
public class LocalDeviceTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    @Test
    public void localDeviceReportsTheAdapter() throws Exception {
        // Must be set before the stack starts so the adapter comes up with this class.
        System.setProperty("impronto.deviceclass", "0x220104");
        LocalDevice local = TestStack.start(radio.getRoot());
        assertEquals(TestStack.ADDRESS, local.getBluetoothAddress());
        assertEquals(TestStack.NAME, local.getFriendlyName());
        // Masking 0x220104 with 0xFFE000 keeps the service classes, 0x220000.
        assertEquals(0x220000, local.getDeviceClass().getServiceClasses());
        assertEquals(DiscoveryAgent.GIAC, local.getDiscoverable());
        assertEquals("true", LocalDevice.getProperty("bluetooth.connected.inquiry.scan"));
        assertTrue(local.setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE));
        assertEquals(DiscoveryAgent.NOT_DISCOVERABLE, local.getDiscoverable());
        // Inquiry scan follows the discoverable mode, while page scan stays on.
        assertEquals("false", LocalDevice.getProperty("bluetooth.connected.inquiry.scan"));
        assertEquals("true", LocalDevice.getProperty("bluetooth.connected.page.scan"));
        assertEquals("1.0a", LocalDevice.getProperty("bluetooth.api.version"));
        assertEquals("1", LocalDevice.getProperty("bluetooth.sd.trans.max"));
        assertNull(LocalDevice.getProperty("bluetooth.no.such"));
    }

    @After
    public void clear() {
        // Cleared after each test so other tests get the default device class.
        System.clearProperty("impronto.deviceclass");
    }
}
