/*
 * Checks btspp in both roles against a second simulated adapter. The local stack serves a
 * notifier, and the test reads its record for the class UUID and the RFCOMM channel. The peer
 * connects to that channel and bytes cross both ways, then the local side dials the peer's
 * listening channel. Further tests check that a server URL asking for authorize or encrypt without
 * authenticate is refused, and that service registrations compare by content.
 */
package com.soltaren.io.protocol.btspp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.soltaren.impronto.TestStack;
import com.soltaren.impronto.sim.Adapter;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.concurrent.FutureTask;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.DataElement;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ServiceInfo;

/** S5: a btspp server and a client exchange bytes both ways with the other adapter; URL rules. */
public class BtsppTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    /**
     * readFully blocks until exactly n bytes have come in, so a short read fails the test by
     * timing out or throwing EOFException.
     */
    static String read(StreamConnection c, int n) throws Exception {
        byte[] b = new byte[n];
        new DataInputStream(c.openInputStream()).readFully(b);
        return new String(b, "US-ASCII");
    }

    static String read(Adapter peer, int h, int n) {
        byte[] b = new byte[n];
        // The peer's read may return fewer bytes than asked for, so the loop keeps going until n
        // bytes are in. A result of zero or less fails at once, so the loop can't spin.
        for (int got = 0, r; got < n; got += r)
            if ((r = peer.read(h, b, got, n - got)) <= 0) fail("read " + r);
        return new String(b, java.nio.charset.StandardCharsets.US_ASCII);
    }

    @Test
    public void serverAndClientExchangeBytes() throws Exception {
        LocalDevice local = TestStack.start(radio.getRoot());
        Adapter peer = new Adapter(radio.getRoot(), TestStack.PEER, "peer", 0);
        StreamConnectionNotifier server = (StreamConnectionNotifier)Connector.open("btspp://localhost:12345678;name=Echo");
        int listen = peer.listenRfcomm(false);
        try {
            ServiceRecord record = local.getRecord(server);
            Enumeration classes = (Enumeration)record.getAttributeValue(1).getValue();
            // Attribute 1 is the ServiceClassIDList, and its first entry must be the UUID from the
            // URL, 0x12345678.
            assertEquals(new UUID(0x12345678L), ((DataElement)classes.nextElement()).getValue());
            String url = record.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            // The greedy regex takes the decimal digits after the last colon as the RFCOMM channel
            // the peer must dial.
            int channel = Integer.parseInt(url.replaceAll(".*:(\\d+).*", "$1"));

            FutureTask<Integer> client = TestStack.async(() -> peer.connectRfcomm(TestStack.ADDRESS, channel));
            StreamConnection in = server.acceptAndOpen();
            int h = client.get();
            peer.write(h, "ping".getBytes(), 0, 4);
            assertEquals("ping", read(in, 4));
            in.openOutputStream().write("pong".getBytes());
            assertEquals("pong", read(peer, h, 4));
            in.close();

            FutureTask<Integer> accepted = TestStack.async(() -> peer.accept(listen));
            StreamConnection out = (StreamConnection)Connector.open("btspp://" + TestStack.PEER + ":" + peer.getNumber(listen));
            h = accepted.get();
            // The peer reports the address with colons, so they are stripped before it is compared
            // with the local address.
            assertEquals(TestStack.ADDRESS, peer.getPeerAddress(h).replace(":", ""));
            out.openOutputStream().write("hello".getBytes());
            assertEquals("hello", read(peer, h, 5));
            peer.write(h, "there".getBytes(), 0, 5);
            assertEquals("there", read(out, 5));
            out.close();
        } finally {
            server.close();
            peer.close();
        }
    }

    @Test
    public void serverMustAuthenticateToAuthorizeOrEncrypt() throws Exception {
        TestStack.start(radio.getRoot());
        for (String p : new String[] {"authorize", "encrypt"})
            try {
                // Authorize and encrypt both need authentication, so authenticate=false with
                // either one fails with UNACCEPTABLE_PARAMS.
                Connector.open("btspp://localhost:1101;authenticate=false;" + p + "=true");
                fail(p);
            } catch (BluetoothConnectionException e) {
                assertEquals(BluetoothConnectionException.UNACCEPTABLE_PARAMS, e.getStatus());
            }
    }

    @Test
    public void registrationsOfEqualNamesAreEqual() {
        // The two names are separate String objects, so the assertion passes only if equality
        // compares contents and not identity.
        assertEquals(new ServiceInfo(new String("Echo"), 3, 1, false, true, false),
                new ServiceInfo(new String("Echo"), 3, 1, false, true, false));
    }
}
