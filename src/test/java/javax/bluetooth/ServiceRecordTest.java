/*
 * Checks the service record of a btl2cap notifier from creation to close. The test reads the class
 * UUID, protocol list, PSM and name from the local record, and sees changes stay local until
 * acceptAndOpen publishes them along with the device service classes. Through the peer, it sees
 * updateRecord republish and close withdraw both the record and the classes. onRadio reads the
 * published record as the peer sees it.
 */
package javax.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltaren.impronto.TestStack;
import com.soltaren.impronto.sim.Adapter;
import com.soltaren.impronto.sim.Elem;

import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.microedition.io.Connector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** S7: the record of a notifier, its advertising at accept, updateRecord, device service classes. */
public class ServiceRecordTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    /**
     * Walks nested sequences by index, skipping i elements at each level. For example, path 0,1
     * takes the first protocol descriptor and then its second item, which is the PSM.
     */
    static DataElement at(DataElement e, int... path) {
        for (int i : path) {
            Enumeration items = (Enumeration)e.getValue();
            for (int n = 0; n < i; n++) items.nextElement();
            e = (DataElement)items.nextElement();
        }
        return e;
    }

    @Test
    public void recordIsAdvertisedAndUpdated() throws Exception {
        LocalDevice local = TestStack.start(radio.getRoot());
        Adapter peer = new Adapter(radio.getRoot(), TestStack.PEER, "peer", 0);
        L2CAPConnectionNotifier server = (L2CAPConnectionNotifier)Connector.open("btl2cap://localhost:1234;name=Rec");
        try {
            ServiceRecord record = local.getRecord(server);
            assertEquals(new UUID(0x1234), at(record.getAttributeValue(1), 0).getValue());
            DataElement l2cap = record.getAttributeValue(4);
            // UUID 0x0100 is L2CAP, the first item of the first protocol descriptor.
            assertEquals(new UUID(0x0100), at(l2cap, 0, 0).getValue());
            long psm = at(l2cap, 0, 1).getLong();
            // A valid PSM is at least 0x1001, odd, and has bit 0x100 clear.
            assertTrue(psm >= 0x1001 && (psm & 0x101) == 1);
            assertEquals("Rec", record.getAttributeValue(0x100).getValue());
            record.setDeviceServiceClasses(0x400000);
            record.setAttributeValue(0x101, new DataElement(DataElement.STRING, "first"));
            // Service classes set on the record don't reach the device class until the record is
            // advertised at accept.
            assertEquals(0, local.getDeviceClass().getServiceClasses());

            FutureTask<Object> accept = TestStack.async(server::acceptAndOpen);
            // acceptAndOpen runs on another thread, so the test polls for up to about one second
            // until the classes appear.
            for (int i = 0; i < 100 && local.getDeviceClass().getServiceClasses() == 0; i++) Thread.sleep(10);
            assertEquals(0x400000, local.getDeviceClass().getServiceClasses());
            assertEquals("first", onRadio(peer).get(0x101).value);
            assertEquals(psm, (long)(Long)onRadio(peer).get(4).items().get(0).items().get(1).value);

            record.setAttributeValue(0x101, new DataElement(DataElement.STRING, "second"));
            // Without updateRecord, the published copy would still say first.
            local.updateRecord(record);
            assertEquals("second", onRadio(peer).get(0x101).value);

            server.close();
            try {
                accept.get();
            } catch (ExecutionException e) {
                // the close ends the accept
            }
            // Closing the notifier removes its record from the radio and its service classes from
            // the device class.
            assertTrue(peer.recordsOf(TestStack.ADDRESS).isEmpty());
            assertEquals(0, local.getDeviceClass().getServiceClasses());
        } finally {
            server.close();
            peer.close();
        }
    }

    /** The one record the local adapter has published on the radio, as the peer reads it. */
    static TreeMap<Integer, Elem> onRadio(Adapter peer) throws Exception {
        // Asserting a count of exactly one ensures the returned record is the notifier's and not
        // some other entry.
        Map<Integer, TreeMap<Integer, Elem>> records = peer.recordsOf(TestStack.ADDRESS);
        assertEquals(1, records.size());
        return records.values().iterator().next();
    }
}
