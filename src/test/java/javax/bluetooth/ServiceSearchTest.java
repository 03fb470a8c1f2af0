/*
 * Checks service search against a record the peer publishes for an L2CAP channel it listens on. It
 * covers a search that finds the record and builds its URL, a search with no match, and a search
 * queued behind a running inquiry and cancelled. It ends with selectService, whose URL is opened
 * and used to send a packet.
 */
package javax.bluetooth;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltaren.impronto.TestStack;
import com.soltaren.impronto.sim.Adapter;

import java.util.concurrent.FutureTask;

import javax.microedition.io.Connector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** S8: service search on the other adapter by UUID, cancel, selectService and a connection to its URL. */
public class ServiceSearchTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    @Test
    public void searchFindsThePeersRecordByUuid() throws Exception {
        DiscoveryAgent agent = TestStack.start(radio.getRoot()).getDiscoveryAgent();
        Adapter peer = new Adapter(radio.getRoot(), TestStack.PEER, "peer", 0);
        int listen = peer.listenL2cap(672, -1, false);
        try {
            // Publishes a record with class UUID 0x1234, the listening PSM and the name Echo, for
            // the search to find.
            TestStack.publish(peer, 0x1234, peer.getNumber(listen), "Echo");
            RemoteDevice device = new RemoteDevice(TestStack.PEER);
            UUID[] uuids = {new UUID(0x1234)};
            DiscoveryAgentTest.Listener l = new DiscoveryAgentTest.Listener();
            // Asks for attribute 0x100 so the service name comes back in the record.
            agent.searchServices(new int[] {0x100}, uuids, device, l);
            assertEquals(DiscoveryListener.SERVICE_SEARCH_COMPLETED, (int)l.searched.poll(5, SECONDS));
            ServiceRecord record = l.records.poll();
            // Only one record may match, so the second poll must find the queue empty.
            assertNull(l.records.poll());
            assertEquals("Echo", record.getAttributeValue(0x100).getValue());
            // The URL carries the PSM in hex, followed by the three security and role options.
            assertEquals(String.format("btl2cap://%s:%x;authenticate=false;encrypt=false;master=false", TestStack.PEER,
                    peer.getNumber(listen)), record.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));

            agent.searchServices(null, new UUID[] {new UUID(0x5678)}, device, l);
            assertEquals(DiscoveryListener.SERVICE_SEARCH_NO_RECORDS, (int)l.searched.poll(5, SECONDS));

            // a search waits for a running inquiry; cancelled meanwhile, it ends terminated
            System.setProperty("impronto.inquiry.ms", "60000");
            assertTrue(agent.startInquiry(DiscoveryAgent.GIAC, l));
            // The search can't start while the 60-second inquiry runs, so cancelServiceSearch
            // catches it still waiting.
            assertTrue(agent.cancelServiceSearch(agent.searchServices(null, uuids, device, l)));
            assertNotNull(l.found.poll(5, SECONDS));
            assertTrue(agent.cancelInquiry(l));
            // The cancelled search reports SERVICE_SEARCH_TERMINATED on the shared listener, and
            // the cancelled inquiry reports INQUIRY_TERMINATED.
            assertEquals(DiscoveryListener.SERVICE_SEARCH_TERMINATED, (int)l.searched.poll(5, SECONDS));
            assertEquals(DiscoveryListener.INQUIRY_TERMINATED, (int)l.completed.poll(5, SECONDS));

            // A short inquiry lets selectService find the peer and return its URL quickly.
            System.setProperty("impronto.inquiry.ms", "200");
            String url = agent.selectService(uuids[0], ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            FutureTask<Integer> accepted = TestStack.async(() -> peer.accept(listen));
            L2CAPConnection c = (L2CAPConnection)Connector.open(url);
            c.send("hi".getBytes());
            byte[] b = new byte[10];
            // The two bytes sent by the client arrive on the channel the peer accepted.
            assertEquals(2, peer.receive(accepted.get(), b));
            c.close();
        } finally {
            peer.close();
            System.clearProperty("impronto.inquiry.ms");
        }
    }
}
