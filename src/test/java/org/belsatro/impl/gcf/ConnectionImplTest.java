/*
 * Drives the btspp adapter both ways against a second simulated adapter sharing a temporary radio
 * directory. It then opens and closes btl2cap and btgoep servers to show their URLs are accepted.
 */
package org.belsatro.impl.gcf;

import static org.junit.Assert.assertEquals;

import com.soltaren.impronto.TestStack;
import com.soltaren.impronto.sim.Adapter;

import java.util.concurrent.FutureTask;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** S11: the ConnectionImpl_<scheme> adapters opened with a full URL. */
public class ConnectionImplTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    @Test
    public void btsppAdapterServesAndConnects() throws Exception {
        TestStack.start(radio.getRoot());
        Adapter peer = new Adapter(radio.getRoot(), TestStack.PEER, "peer", 0);
        ConnectionImpl_btspp server = new ConnectionImpl_btspp();
        server.open("btspp://localhost:1101;name=gcf", Connector.READ_WRITE, false);
        try {
            // The connect runs on another thread because acceptAndOpen blocks until a peer
            // arrives. The future yields the peer's connection handle.
            FutureTask<Integer> client = TestStack.async(() -> peer.connectRfcomm(TestStack.ADDRESS, 1));
            StreamConnection in = server.acceptAndOpen();
            peer.write(client.get(), new byte[] {42}, 0, 1);
            assertEquals(42, in.openInputStream().read());
            in.close();

            // listenRfcomm takes the lowest free channel, 1 to 30. getNumber reads that channel
            // back to build the client URL.
            int listen = peer.listenRfcomm(false);
            // accept also blocks, so it waits on another thread while out.open dials in.
            FutureTask<Integer> accepted = TestStack.async(() -> peer.accept(listen));
            ConnectionImpl_btspp out = new ConnectionImpl_btspp();
            out.open("btspp://" + TestStack.PEER + ":" + peer.getNumber(listen), Connector.READ_WRITE, false);
            peer.write(accepted.get(), new byte[] {0, 7}, 0, 2);
            // The bytes {0, 7} read as the big-endian short 7.
            assertEquals(7, out.openDataInputStream().readShort());
            out.close();

            ConnectionImpl_btl2cap l2cap = new ConnectionImpl_btl2cap();
            l2cap.open("btl2cap://localhost:1102;name=gcf", Connector.READ_WRITE, false);
            l2cap.close();
            ConnectionImpl_btgoep goep = new ConnectionImpl_btgoep();
            goep.open("btgoep://localhost:1105;name=gcf", Connector.READ_WRITE, false);
            goep.close();
        } finally {
            // The peer is closed last. Closing it shuts all its handles, removes its records and
            // deletes its adapter file from the radio directory.
            server.close();
            peer.close();
        }
    }
}
