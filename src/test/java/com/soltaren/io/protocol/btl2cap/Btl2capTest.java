/*
 * Checks btl2cap in both roles against a second simulated adapter on the same radio folder. The
 * local stack first serves a notifier that the peer dials, then dials a channel the peer listens
 * on. Packets cross both ways, and the test checks the MTUs each side negotiates and how ready()
 * and end of stream behave. Two more tests check that a link refused after connect is closed and
 * that bad client PSMs are refused before any link.
 */
package com.soltaren.io.protocol.btl2cap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltaren.impronto.TestStack;
import com.soltaren.impronto.sim.Adapter;

import java.io.EOFException;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * S6: btl2cap server and client send packets both ways with the other adapter; ready, MTUs, PSM rules; a client
 * link refused after connect is closed.
 */
public class Btl2capTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    /**
     * Fills a 1000-byte buffer and trims it to the length that receive returns, so callers compare
     * only the bytes that arrived.
     */
    static byte[] receive(Adapter peer, int h) {
        byte[] b = new byte[1000];
        return Arrays.copyOf(b, peer.receive(h, b));
    }

    static byte[] receive(L2CAPConnection c) throws Exception {
        byte[] b = new byte[1000];
        return Arrays.copyOf(b, c.receive(b));
    }

    @Test
    public void serverAndClientExchangePackets() throws Exception {
        LocalDevice local = TestStack.start(radio.getRoot());
        Adapter peer = new Adapter(radio.getRoot(), TestStack.PEER, "peer", 0);
        L2CAPConnectionNotifier server = (L2CAPConnectionNotifier)Connector.open("btl2cap://localhost:1234;name=Echo;receivemtu=512");
        int listen = peer.listenL2cap(300, -1, false);
        try {
            String url = local.getRecord(server).getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            // The greedy regex keeps the text between the last colon and the next semicolon and
            // reads it as hex, so a URL holding ":1001;" gives PSM 0x1001, which is 4097.
            int psm = Integer.parseInt(url.replaceAll(".*:(\\w+);.*", "$1"), 16);
            // The peer's connect blocks until the server accepts, so it runs on another thread
            // while acceptAndOpen runs here.
            FutureTask<Integer> client = TestStack.async(() -> peer.connectL2cap(TestStack.ADDRESS, psm, 100, -1));
            L2CAPConnection in = server.acceptAndOpen();
            int h = client.get();
            assertEquals(512, in.getReceiveMTU());
            assertEquals(100, in.getTransmitMTU());
            // The peer may send up to the 512 bytes the server asked for with receivemtu.
            assertEquals(512, peer.getTransmitMtu(h));
            assertFalse(in.ready());
            peer.send(h, "ping".getBytes(), 4);
            // Polls for up to about one second (100 tries of 10 ms) because the packet reaches the
            // server's queue asynchronously.
            for (int i = 0; i < 100 && !in.ready(); i++) Thread.sleep(10);
            assertTrue(in.ready());
            assertEquals("ping", new String(receive(in)));
            in.send(new byte[200]);
            // The 200-byte packet reaches the peer cut to the 100-byte transmit MTU.
            assertEquals(100, receive(peer, h).length);
            // Once the peer closes the channel, a receive on the open server side must end with
            // EOFException and not block.
            peer.close(h);
            try {
                in.receive(new byte[10]);
                fail("no end of stream");
            } catch (EOFException e) {
                // the peer closed the channel
            }
            in.close();

            FutureTask<Integer> accepted = TestStack.async(() -> peer.accept(listen));
            L2CAPConnection out = (L2CAPConnection)Connector.open(String.format("btl2cap://%s:%04x;transmitmtu=64", TestStack.PEER, peer.getNumber(listen)));
            h = accepted.get();
            // The URL sets no receivemtu, so the client gets the L2CAP default of 672 bytes.
            assertEquals(672, out.getReceiveMTU());
            assertEquals(64, out.getTransmitMTU());
            out.send("hello".getBytes());
            assertEquals("hello", new String(receive(peer, h)));
            peer.send(h, new byte[] {1, 2, 3}, 3);
            assertArrayEquals(new byte[] {1, 2, 3}, receive(out));
            out.close();
        } finally {
            server.close();
            peer.close();
        }
    }

    @Test(timeout = 10000)
    public void refusedMasterRoleClosesTheClientLink() throws Exception {
        TestStack.start(radio.getRoot());
        Adapter peer = new Adapter(radio.getRoot(), TestStack.PEER, "peer", 0);
        int listen = peer.listenL2cap(-1, -1, true);
        try {
            FutureTask<Integer> accepted = TestStack.async(() -> peer.accept(listen));
            try {
                Connector.open(String.format("btl2cap://%s:%04x;master=true", TestStack.PEER, peer.getNumber(listen)));
                fail("master while the peer keeps the master role");
            } catch (BluetoothConnectionException e) {
                assertEquals(BluetoothConnectionException.UNACCEPTABLE_PARAMS, e.getStatus());
            }
            // A receive that returns 0 on the accepted handle shows that the client dropped the
            // link after BluetoothConnectionException was thrown.
            assertEquals(0, peer.receive(accepted.get(), new byte[10]));
        } finally {
            peer.close();
        }
    }

    @Test
    public void clientPsmMustBeDynamicOddWithBit8Clear() throws Exception {
        TestStack.start(radio.getRoot());
        // Each value is read as hex. 1000 and 1002 are even, 1101 has bit 0x100 set, and 10 is
        // below the dynamic range that starts at 0x1001.
        for (String psm : new String[] {"1000", "1002", "1101", "10"})
            try {
                Connector.open("btl2cap://" + TestStack.PEER + ":" + psm);
                fail(psm);
            } catch (IllegalArgumentException e) {
                // refused before any link
            }
    }
}
