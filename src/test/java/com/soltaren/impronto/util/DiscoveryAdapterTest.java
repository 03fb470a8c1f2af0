package com.soltaren.impronto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltaren.impronto.TestStack;
import com.soltaren.impronto.sim.Adapter;

import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** S13: blocking inquiry, then blocking searches, with two peers; then searches started per device found. */
public class DiscoveryAdapterTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    static String names(List<?> records) {
        TreeSet<Object> names = new TreeSet<>();
        for (Object r : records) names.add(((ServiceRecord)r).getAttributeValue(0x100).getValue());
        return names.toString();
    }

    @Test(timeout = 20000)
    public void inquiryThenSearchesOfTwoPeers() throws Exception {
        TestStack.start(radio.getRoot());
        Adapter one = new Adapter(radio.getRoot(), TestStack.PEER, "one", 0);
        Adapter two = new Adapter(radio.getRoot(), "0A0B0C0D0E10", "two", 0);
        System.setProperty("impronto.inquiry.ms", "300");
        try {
            TestStack.publish(one, 0x1234, 0x1001, "One");
            TestStack.publish(two, 0x1234, 0x1001, "Two");
            UUID[] uuids = {new UUID(0x1234)};
            DiscoveryAdapter adapter = new DiscoveryAdapter();
            assertTrue(adapter.startInquiry(DiscoveryAgent.GIAC));
            Vector devices = null;
            while (adapter.isInquiring()) devices = adapter.waitDevices();
            assertEquals(2, devices.size());
            Vector<Object> records = new Vector<>();
            for (Object d : devices)
                records.addAll(List.of(adapter.searchServices(new int[] {0x100}, uuids, (RemoteDevice)d).getRecords(true)));
            assertEquals("[One, Two]", names(records));

            adapter = new DiscoveryAdapter();
            adapter.searchServices(new int[] {0x100}, uuids);
            assertTrue(adapter.startInquiry(DiscoveryAgent.GIAC));
            assertEquals("[One, Two]", names(adapter.waitServices()));
        } finally {
            one.close();
            two.close();
            System.clearProperty("impronto.inquiry.ms");
        }
    }
}
