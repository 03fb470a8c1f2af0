// Stand-in for the Bluetooth adapter's native library (libimpronto): the Java side of
// stubs/native/impronto.c. Every native method of com.soltaren.impronto.impl lands here and is
// carried out by this process's simulated adapter.
package com.soltaren.impronto.sim;

import com.soltaren.impronto.impl.DelegatingListener;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.util.*;

import javax.bluetooth.DataElement;
import javax.bluetooth.UUID;

/**
 * Settings (system properties): {@code impronto.radio.dir} (default
 * {@code <java.io.tmpdir>/impronto-radio}), {@code impronto.address} (default 02:00 followed by
 * the process id in hex), {@code impronto.name} (default "impronto-" and the address),
 * {@code impronto.deviceclass} (default 0x000104, desktop computer) and {@code impronto.inquiry.ms}
 * (length of an inquiry, default inquiry time x 1280 ms).
 */
public final class Radio {
    private static Adapter local;
    private static boolean hooked;
    private static final Map<Integer, Object> parts = new HashMap<>();
    private static int nextPart = 1;
    private static final String BASE = "00001000800000805F9B34FB";

    private Radio() {}

    /** The adapter of this process. */
    public static synchronized Adapter adapter() {
        if (local == null) throw new IllegalStateException("adapter not initialised");
        return local;
    }

    /** Joins the radio with the settings; a second call leaves the old radio first. */
    public static synchronized int initialise() {
        if (local != null) local.close();
        local = null;
        String hex = String.format("%08X", ProcessHandle.current().pid() & 0xFFFFFFFFL);
        String addr = System.getProperty("impronto.address", "0200" + hex);
        try {
            local = new Adapter(Adapter.radioDir(), addr, System.getProperty("impronto.name",
                    "impronto-" + Adapter.colons(addr).replace(":", "")),
                    Integer.decode(System.getProperty("impronto.deviceclass", "0x000104")));
        } catch (FileAlreadyExistsException e) {
            return -98;
        } catch (IOException | IllegalArgumentException e) {
            System.err.println("simulated adapter: " + e);
            return -19;
        }
        if (!hooked) Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            synchronized (Radio.class) { if (local != null) local.close(); }
        }));
        hooked = true;
        return 0;
    }

    // ---- local device ----
    public static int getPageScan() { adapter(); return 0; }
    public static int getInquiryScan() { return adapter().getDiscoverable() != 0 ? 0 : 1; }
    public static boolean getBluetoothMasterSwitch() { adapter(); return true; }
    public static boolean getDeviceSecurity() { adapter(); return false; }
    public static String getHostAddress() { return adapter().getAddress(); }
    public static String getFriendlyName() { return adapter().getName(); }
    public static int getDiscoverable() { return adapter().getDiscoverable(); }
    public static int setDiscoveryMode(int mode) { return adapter().setDiscoverable(mode); }
    public static int getDeviceClassAsInt() { return adapter().getDeviceClass(); }
    public static void setDeviceServiceClasses(int classes) { adapter().setServiceClasses(classes); }

    // ---- discovery ----
    public static int inquire(int accessCode, int inquiryTime, DelegatingListener l) {
        long ms = Long.getLong("impronto.inquiry.ms", inquiryTime * 1280L);
        return adapter().inquire(accessCode, ms, (addr, cod) -> {
            try {
                l.deviceDiscovered(addr, cod);
            } catch (IOException e) {
                // the stack refused this device; go on with the others
            }
        });
    }

    public static int cancelInquiry() { return adapter().cancelInquiry(); }

    public static String getName(String addr) { return adapter().nameOf(addr); }

    /** Reports each record of the peer holding all {@code uuids}, then the response code. */
    public static void searchServices(String addr, int[] attrSet, UUID[] uuids, DelegatingListener l) {
        int code = 3;
        try {
            Map<Integer, TreeMap<Integer, Elem>> recs = adapter().recordsOf(addr);
            if (recs == null) {
                code = 6;
                return;
            }
            int found = 0;
            for (Map.Entry<Integer, TreeMap<Integer, Elem>> r : recs.entrySet()) {
                if (!matches(r.getValue(), uuids)) continue;
                List<Integer> ids = new ArrayList<>();
                for (int id : attrSet)
                    if (r.getValue().containsKey(id) && !ids.contains(id)) ids.add(id);
                Collections.sort(ids);
                int[] idArray = new int[ids.size()];
                DataElement[] values = new DataElement[ids.size()];
                for (int i = 0; i < idArray.length; i++) {
                    idArray[i] = ids.get(i);
                    values[i] = toData(r.getValue().get(ids.get(i)));
                }
                l.serviceDiscovered(r.getKey(), idArray, values);
                found++;
            }
            code = found > 0 ? 1 : 4;
        } catch (IOException | RuntimeException e) {
            code = 3;
        } finally {
            l.serviceSearchCompleted(code);
        }
    }

    private static boolean matches(TreeMap<Integer, Elem> record, UUID[] uuids) {
        for (UUID u : uuids) {
            boolean found = false;
            for (Elem e : record.values()) found |= e.contains(hex(u));
            if (!found) return false;
        }
        return true;
    }

    public static DataElement[] stackGetAttributeValues(String addr, int handle, int[] ids) {
        DataElement[] values = new DataElement[ids.length];
        try {
            Map<Integer, TreeMap<Integer, Elem>> recs = adapter().recordsOf(addr);
            TreeMap<Integer, Elem> r = recs == null ? null : recs.get(handle);
            for (int i = 0; r != null && i < ids.length; i++)
                values[i] = r.containsKey(ids[i]) ? toData(r.get(ids[i])) : null;
        } catch (IOException e) {
            // not retrievable: all null
        }
        return values;
    }

    // ---- ACL links ----
    public static int findHandle(String addr) { return adapter().findHandle(addr); }
    public static int isMaster(String addr) { return adapter().isMaster(addr); }
    public static int encrypt(String addr, boolean on) { return adapter().encrypt(addr, on); }
    public static int authenticate(String addr) { return adapter().authenticate(addr); }
    public static int isEncrypted(String addr) { return adapter().isEncrypted(addr); }
    public static int isAuthenticated(String addr) { return adapter().isAuthenticated(addr); }
    public static int aclClose(int handle) { return adapter().closeAcl(handle); }

    // ---- connections ----
    public static int close(int handle) { return adapter().close(handle); }
    public static int available(int handle) { return adapter().available(handle); }
    public static int rfcommConnect(String addr, int channel) { return adapter().connectRfcomm(addr, channel); }
    public static int write(int h, byte[] b, int off, int len) { return adapter().write(h, b, off, len); }
    public static int read(int h, byte[] b, int off, int len) { return adapter().read(h, b, off, len); }
    public static int rfcommListen(boolean master, boolean authenticate, boolean encrypt) {
        return adapter().listenRfcomm(master);
    }
    public static int accept(int listenHandle) { return adapter().accept(listenHandle); }
    public static String getPeerAddress(int h) { return adapter().getPeerAddress(h); }
    public static int getChannel(int listenHandle) { return adapter().getNumber(listenHandle); }
    public static int l2capConnect(String addr, int psm, int rxMtu, int txMtu) {
        return adapter().connectL2cap(addr, psm, rxMtu, txMtu);
    }
    public static int getTransmitMTU(int h) { return adapter().getTransmitMtu(h); }
    public static int getReceiveMTU(int h) { return adapter().getReceiveMtu(h); }
    public static int send(int h, byte[] data, int len) { return adapter().send(h, data, len); }
    public static int receive(int h, byte[] data) { return adapter().receive(h, data); }
    public static int l2capListen(int rxMtu, int txMtu, boolean master, boolean authenticate, boolean encrypt) {
        return adapter().listenL2cap(rxMtu, txMtu, master);
    }
    public static int getPSM(int listenHandle) { return adapter().getNumber(listenHandle); }

    // ---- service records: lists and sequences are parts with int handles, 0 = empty list ----
    public static int allocateRecord() { return adapter().allocateRecord(); }
    public static void removeRecord(int h) { adapter().removeRecord(h); }
    public static int registerRecord(int h) { return adapter().publishRecord(h); }
    public static int updateRecord(int h) { return adapter().publishRecord(h); }
    public static void resetRecord(int h) { adapter().record(h).clear(); }

    public static synchronized int createSeq(int dtd, int list) {
        return part(Elem.seq(dtd, list == 0 ? new ArrayList<>() : takeList(list)));
    }
    public static synchronized int addSeq(int list, int seq) { return append(list, (Elem)parts.remove(seq)); }
    public static synchronized int addInt(int list, long v, int dtd) { return append(list, integer(dtd, v)); }
    public static synchronized int addStr(int list, String v, int dtd) { return append(list, new Elem(dtd, v)); }
    public static synchronized int addBytes(int list, byte[] v, int dtd) { return append(list, new Elem(dtd, v.clone())); }
    public static synchronized int addUUID(int list, UUID v, int dtd) { return append(list, new Elem(Elem.UUID, hex(v))); }

    public static synchronized void addSeqToRecord(int rec, int id, int seq) { put(rec, id, (Elem)parts.remove(seq)); }
    public static void addToRecord(int rec, int id, long v, int dtd) { put(rec, id, integer(dtd, v)); }
    public static void addToRecord(int rec, int id, boolean v) { put(rec, id, new Elem(Elem.BOOL, v)); }
    public static void addToRecord(int rec, int id, String v, int dtd) { put(rec, id, new Elem(dtd, v)); }
    public static void addToRecord(int rec, int id, UUID v) { put(rec, id, new Elem(Elem.UUID, hex(v))); }
    public static void addToRecord(int rec, int id, byte[] v, int dtd) { put(rec, id, new Elem(dtd, v.clone())); }
    public static void addNullToRecord(int rec, int id) { put(rec, id, new Elem(Elem.NULL, null)); }

    private static void put(int rec, int id, Elem e) {
        Adapter a = adapter();
        synchronized (a) { a.record(rec).put(id, e); }
    }

    /** BOOL and NULL come inside sequences as addInt(1/0, 0x28) and addInt(0, 0x00). */
    private static Elem integer(int dtd, long v) {
        return dtd == Elem.BOOL ? new Elem(dtd, v != 0) : new Elem(dtd, dtd == Elem.NULL ? null : v);
    }

    private static int part(Object o) {
        parts.put(nextPart, o);
        return nextPart++;
    }

    @SuppressWarnings("unchecked")
    private static List<Elem> takeList(int list) {
        return (List<Elem>)parts.remove(list);
    }

    @SuppressWarnings("unchecked")
    private static int append(int list, Elem e) {
        if (list == 0) list = part(new ArrayList<Elem>());
        ((List<Elem>)parts.get(list)).add(e);
        return list;
    }

    /** 32 upper-case hex digits of the UUID's 128-bit form. */
    static String hex(UUID u) {
        String s = u.toString().toUpperCase(Locale.ROOT);
        if (s.length() <= 8) s = String.format("%8s", s).replace(' ', '0') + BASE;
        return String.format("%32s", s).replace(' ', '0');
    }

    /** The DataElement of a stored element; UUIDs on the Bluetooth base come back short. */
    static DataElement toData(Elem e) {
        switch (e.type) {
            case Elem.NULL:
                return new DataElement(DataElement.NULL);
            case Elem.BOOL:
                return new DataElement(((Boolean)e.value).booleanValue());
            case Elem.UUID: {
                String s = (String)e.value;
                return new DataElement(DataElement.UUID, s.endsWith(BASE)
                        ? new UUID(Long.parseLong(s.substring(0, 8), 16)) : new UUID(s, false));
            }
            case Elem.DATSEQ:
            case Elem.DATALT: {
                DataElement seq = new DataElement(e.type);
                for (Elem item : e.items()) seq.addElement(toData(item));
                return seq;
            }
            default:
                return e.value instanceof Long ? new DataElement(e.type, ((Long)e.value).longValue())
                        : new DataElement(e.type, e.value);
        }
    }
}
