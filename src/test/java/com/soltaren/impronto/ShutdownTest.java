package com.soltaren.impronto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltaren.impronto.sim.Adapter;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnectionNotifier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * S16: an unforced shutdown with a connection open is refused and keeps the device; a forced one closes connections
 * and services and drops the device; a new one faces the licence check.
 */
public class ShutdownTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    @Test
    public void shutdownClosesServicesAndDropsTheDevice() throws Exception {
        TestStack.start(radio.getRoot());
        Adapter peer = new Adapter(radio.getRoot(), TestStack.PEER, "peer", 0);
        try {
            StreamConnectionNotifier first = (StreamConnectionNotifier)Connector.open("btspp://localhost:1101");
            Connector.open("btspp://localhost:1102");
            FutureTask<Integer> client = TestStack.async(() -> peer.connectRfcomm(TestStack.ADDRESS, 1));
            first.acceptAndOpen();
            ImprontoLocalDevice device = ImprontoLocalDevice.getCurrentDevice();
            assertFalse(ImprontoLocalDevice.shutdown(false));
            assertSame(device, ImprontoLocalDevice.getCurrentDevice());
            FutureTask<Object> accept = TestStack.async(first::acceptAndOpen);
            assertTrue(ImprontoLocalDevice.shutdown(true));
            try {
                accept.get();
                fail("accepted after shutdown");
            } catch (ExecutionException e) {
                assertTrue(e.getCause() instanceof IOException);
            }
            assertEquals(0, peer.read(client.get(), new byte[1], 0, 1));
            assertEquals(-111, peer.connectRfcomm(TestStack.ADDRESS, 1));
            assertEquals(-111, peer.connectRfcomm(TestStack.ADDRESS, 2));
            assertNull(ImprontoLocalDevice.getCurrentDevice());
            assertFalse(ImprontoLocalDevice.shutdown(true));
            LocalDevice.getLocalDevice();
            fail("a new device started without a licence");
        } catch (BluetoothStateException e) {
            assertEquals("License not found", e.getMessage());
        } finally {
            peer.close();
        }
    }

    @After
    public void forget() throws Exception {
        TestStack.reset();
    }
}
