// Stand-in for the Bluetooth adapter's native library (libimpronto): a simulated adapter on this
// machine. The adapters of all processes meet in one radio directory; links are TCP on 127.0.0.1.
package com.soltaren.impronto.sim;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One simulated adapter. It publishes {@code <ADDRESS>.adapter} (a properties file: name, class of
 * device, discoverable mode, process id, {@code rfcomm.<channel>} and {@code l2cap.<psm>} loopback
 * ports) and one {@code <ADDRESS>.<handle>.record} per registered service record in the radio
 * directory. Connection, listen and ACL handles are small ints; failures are negated errno values.
 */
public final class Adapter implements Closeable {
    public static final int GIAC = 0x9E8B33, LIAC = 0x9E8B00;
    static final int ENOENT = -2, EBADF = -9, EBUSY = -16, EIO = -5, ENOTCONN = -107,
            ECONNREFUSED = -111, EHOSTDOWN = -112;
    /** How long a link set-up waits for the other side (a page timeout). */
    static final int HANDSHAKE_MS = 5000;

    private final File dir;
    private final String address;
    private final String name;
    private int cod;
    private int discoverable = GIAC;
    private final Map<Integer, Object> handles = new HashMap<>();
    private int nextHandle = 1;
    private final Map<String, Peer> peers = new HashMap<>();
    private static final AtomicInteger ACL = new AtomicInteger();
    private final Object inquiryLock = new Object();
    private boolean inquiring, cancelled, closed;
    private final Map<Integer, TreeMap<Integer, Elem>> records = new HashMap<>();
    private int nextRecord = 0x10000;

    /** ACL state of one peer: stable handle, authenticated and encrypted flags. */
    private static final class Peer { int handle; boolean authenticated, encrypted; }

    private static final class Listener {
        final ServerSocket socket; final boolean l2cap; final int number, rxMtu, txMtu; final boolean master;
        Listener(ServerSocket s, boolean l2cap, int number, int rxMtu, int txMtu, boolean master) {
            socket = s; this.l2cap = l2cap; this.number = number; this.rxMtu = rxMtu; this.txMtu = txMtu;
            this.master = master;
        }
    }

    private static final class Link {
        final Socket socket; final DataInputStream in; final DataOutputStream out;
        final String peer; final int rxMtu, txMtu; final boolean master;
        Link(Socket s, DataInputStream in, DataOutputStream out, String peer, int rxMtu, int txMtu, boolean master) {
            socket = s; this.in = in; this.out = out; this.peer = peer;
            this.rxMtu = rxMtu; this.txMtu = txMtu; this.master = master;
        }
    }

    /**
     * Joins the radio in {@code dir} under {@code address} (12 hex digits, colons allowed).
     * @throws FileAlreadyExistsException if a live adapter there already has the address
     */
    public Adapter(File dir, String address, String name, int deviceClass) throws IOException {
        this.dir = dir;
        this.address = colons(address);
        this.name = name;
        this.cod = deviceClass & 0xFFFFFF;
        if (!this.address.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"))
            throw new IllegalArgumentException("not a Bluetooth address: " + address);
        Files.createDirectories(dir.toPath());
        if (published(this.address) != null)
            throw new FileAlreadyExistsException(this.address, null, "address in use on the radio");
        publish();
    }

    /** The radio directory: system property impronto.radio.dir, default {@code <java.io.tmpdir>/impronto-radio}. */
    public static File radioDir() {
        return new File(System.getProperty("impronto.radio.dir",
                new File(System.getProperty("java.io.tmpdir"), "impronto-radio").getPath()));
    }

    /** Colon form, upper case: "00:11:22:33:44:55". */
    public static String colons(String addr) {
        String a = addr.replace(":", "").toUpperCase(Locale.ROOT);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.length(); i++)
            b.append(i > 0 && i % 2 == 0 ? ":" : "").append(a.charAt(i));
        return b.toString();
    }

    private String file(String addr) { return addr.replace(":", ""); }

    public String getAddress() { return address; }
    public String getName() { return name; }
    public synchronized int getDeviceClass() { return cod; }
    public synchronized int getDiscoverable() { return discoverable; }

    /** Sets NOT_DISCOVERABLE (0), LIAC or GIAC; 0 on success. */
    public synchronized int setDiscoverable(int mode) {
        discoverable = mode;
        return publishQuietly();
    }

    /** Replaces the service class bits (0xFFE000) of the class of device. */
    public synchronized void setServiceClasses(int classes) {
        cod = (cod & 0x1FFF) | (classes & 0xFFE000);
        publishQuietly();
    }

    private int publishQuietly() {
        try { publish(); return 0; } catch (IOException e) { return EIO; }
    }

    private synchronized void publish() throws IOException {
        if (closed) return;
        Properties p = new Properties();
        p.setProperty("name", name);
        p.setProperty("cod", Integer.toString(cod));
        p.setProperty("discoverable", Integer.toString(discoverable));
        p.setProperty("pid", Long.toString(ProcessHandle.current().pid()));
        for (Object o : handles.values())
            if (o instanceof Listener) {
                Listener l = (Listener)o;
                p.setProperty((l.l2cap ? "l2cap." : "rfcomm.") + l.number, Integer.toString(l.socket.getLocalPort()));
            }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        p.store(b, "simulated adapter " + address);
        write(file(address) + ".adapter", b.toByteArray());
    }

    private void write(String fileName, byte[] data) throws IOException {
        Path tmp = Files.createTempFile(dir.toPath(), fileName, ".tmp");
        Files.write(tmp, data);
        Files.move(tmp, dir.toPath().resolve(fileName), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE);
    }

    /** The published properties of a live adapter on the radio, or null. */
    Properties published(String addr) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, file(colons(addr)) + ".adapter"))) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        long pid = Long.parseLong(p.getProperty("pid", "-1"));
        return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false) ? p : null;
    }

    /** Friendly name of a live adapter on the radio, or null. */
    public String nameOf(String addr) {
        Properties p = published(addr);
        return p == null ? null : p.getProperty("name");
    }

    // ---- inquiry ----

    /** Callback of an inquiry. */
    public interface Found { void found(String address, int deviceClass); }

    /**
     * Reports each other live adapter discoverable for {@code accessCode} once, rescanning the
     * radio until {@code millis} pass or {@link #cancelInquiry} is called. Returns 0.
     */
    public int inquire(int accessCode, long millis, Found found) {
        Set<String> seen = new HashSet<>();
        long end = System.currentTimeMillis() + millis;
        synchronized (inquiryLock) { inquiring = true; cancelled = false; }
        try {
            while (true) {
                String[] names = dir.list();
                for (String f : names == null ? new String[0] : names) {
                    if (!f.endsWith(".adapter")) continue;
                    String addr = colons(f.substring(0, f.length() - 8));
                    Properties p = addr.equals(address) || seen.contains(addr) ? null : published(addr);
                    if (p == null) continue;
                    int mode = Integer.parseInt(p.getProperty("discoverable"));
                    if (mode == LIAC || (mode == GIAC && accessCode != LIAC)) {
                        seen.add(addr);
                        found.found(addr, Integer.parseInt(p.getProperty("cod")));
                    }
                }
                synchronized (inquiryLock) {
                    long left = end - System.currentTimeMillis();
                    if (cancelled || left <= 0) return 0;
                    inquiryLock.wait(Math.min(left, 100));
                    if (cancelled) return 0;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -4;
        } finally {
            synchronized (inquiryLock) { inquiring = false; }
        }
    }

    /** 0 if a running inquiry was cancelled, -1 if none runs. */
    public int cancelInquiry() {
        synchronized (inquiryLock) {
            if (!inquiring) return -1;
            cancelled = true;
            inquiryLock.notifyAll();
            return 0;
        }
    }

    // ---- RFCOMM and L2CAP ----

    /** Listens on the lowest free RFCOMM channel (1..30); returns a listen handle or -errno. */
    public int listenRfcomm(boolean master) { return listen(false, 0, -1, master); }

    /**
     * Listens on the lowest free dynamic PSM (odd, bit 8 clear); returns a listen handle or -errno.
     * A transmit MTU of -1 takes the peer's receive MTU, any other caps it.
     */
    public int listenL2cap(int rxMtu, int txMtu, boolean master) { return listen(true, rxMtu, txMtu, master); }

    private synchronized int listen(boolean l2cap, int rxMtu, int txMtu, boolean master) {
        Set<Integer> used = new HashSet<>();
        for (Object o : handles.values())
            if (o instanceof Listener && ((Listener)o).l2cap == l2cap) used.add(((Listener)o).number);
        int n = l2cap ? 0x1001 : 1;
        while (used.contains(n) || (l2cap && (n & 0x100) != 0)) n += l2cap ? 2 : 1;
        if (n > (l2cap ? 0xFFFF : 30)) return EBUSY;
        try {
            ServerSocket s = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            int h = add(new Listener(s, l2cap, n, rxMtu, txMtu, master));
            publish();
            return h;
        } catch (IOException e) {
            return EIO;
        }
    }

    /** The RFCOMM channel or L2CAP PSM of a listen handle, or -errno. */
    public synchronized int getNumber(int listenHandle) {
        Object o = handles.get(listenHandle);
        return o instanceof Listener ? ((Listener)o).number : EBADF;
    }

    private synchronized int add(Object o) {
        int h = nextHandle++;
        handles.put(h, o);
        return h;
    }

    /**
     * Blocks until a peer connects to the listen handle; returns a connection handle, or -errno
     * once the listen handle is closed.
     */
    public int accept(int listenHandle) {
        Object o;
        synchronized (this) { o = handles.get(listenHandle); }
        if (!(o instanceof Listener)) return EBADF;
        Listener l = (Listener)o;
        while (true) {
            Socket s;
            try {
                s = l.socket.accept();
            } catch (IOException e) {
                return EBADF;
            }
            try {
                s.setSoTimeout(HANDSHAKE_MS);
                DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                String peer = colons(in.readUTF());
                int peerRx = in.readInt();
                out.writeInt(l.rxMtu);
                out.writeBoolean(l.master);
                out.flush();
                s.setSoTimeout(0);
                return link(new Link(s, in, out, peer, l.rxMtu, mtu(l.txMtu, peerRx), l.master));
            } catch (IOException e) {
                closeQuietly(s);
            }
        }
    }

    /** Connects to an RFCOMM channel of a peer; returns a connection handle or -errno. */
    public int connectRfcomm(String peer, int channel) { return connect(peer, "rfcomm." + channel, 0, -1); }

    /** Connects to an L2CAP PSM of a peer (MTUs as for {@link #listenL2cap}); a connection handle or -errno. */
    public int connectL2cap(String peer, int psm, int rxMtu, int txMtu) {
        return connect(peer, "l2cap." + psm, rxMtu, txMtu);
    }

    private static int mtu(int requested, int peerRx) { return requested > 0 ? Math.min(requested, peerRx) : peerRx; }

    private int connect(String peer, String key, int rxMtu, int txMtuCap) {
        Properties p = published(peer);
        if (p == null) return EHOSTDOWN;
        String port = p.getProperty(key);
        if (port == null) return key.startsWith("l2cap") ? ENOENT : ECONNREFUSED;
        Socket s = null;
        try {
            s = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port));
            s.setSoTimeout(HANDSHAKE_MS);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            out.writeUTF(address);
            out.writeInt(rxMtu);
            out.flush();
            int txMtu = mtu(txMtuCap, in.readInt());
            boolean serverMaster = in.readBoolean();
            s.setSoTimeout(0);
            return link(new Link(s, in, out, colons(peer), rxMtu, txMtu, !serverMaster));
        } catch (SocketTimeoutException e) {
            closeQuietly(s);
            return EHOSTDOWN;
        } catch (IOException e) {
            closeQuietly(s);
            return ECONNREFUSED;
        }
    }

    private synchronized int link(Link l) {
        Peer p = peers.get(l.peer);
        if (p == null) {
            peers.put(l.peer, p = new Peer());
            p.handle = ACL.incrementAndGet();
        }
        return add(l);
    }

    private synchronized Link linkOf(int h) {
        Object o = handles.get(h);
        return o instanceof Link ? (Link)o : null;
    }

    /** The peer address (colon form) of a connection handle, or null. */
    public String getPeerAddress(int h) {
        Link l = linkOf(h);
        return l == null ? null : l.peer;
    }

    public int getReceiveMtu(int h) { Link l = linkOf(h); return l == null ? EBADF : l.rxMtu; }

    public int getTransmitMtu(int h) { Link l = linkOf(h); return l == null ? EBADF : l.txMtu; }

    /** Writes all {@code len} bytes; returns len or -errno. */
    public int write(int h, byte[] b, int off, int len) {
        Link l = linkOf(h);
        if (l == null) return EBADF;
        try {
            synchronized (l.out) { l.out.write(b, off, len); l.out.flush(); }
            return len;
        } catch (IOException e) {
            return -104;
        }
    }

    /** Blocks until at least one byte; returns the count, 0 at end of stream, or -errno. */
    public int read(int h, byte[] b, int off, int len) {
        Link l = linkOf(h);
        if (l == null) return EBADF;
        try {
            int n = l.in.read(b, off, len);
            return n < 0 ? 0 : n;
        } catch (IOException e) {
            return l.socket.isClosed() ? 0 : -104;
        }
    }

    /** Sends one packet of {@code len} bytes; returns len or -errno. */
    public int send(int h, byte[] data, int len) {
        Link l = linkOf(h);
        if (l == null) return EBADF;
        try {
            synchronized (l.out) { l.out.writeInt(len); l.out.write(data, 0, len); l.out.flush(); }
            return len;
        } catch (IOException e) {
            return -104;
        }
    }

    /** Blocks for one packet, cut to the buffer; returns its length, 0 at end of stream, or -errno. */
    public int receive(int h, byte[] buf) {
        Link l = linkOf(h);
        if (l == null) return EBADF;
        try {
            synchronized (l.in) {
                byte[] packet = new byte[l.in.readInt()];
                l.in.readFully(packet);
                int n = Math.min(packet.length, buf.length);
                System.arraycopy(packet, 0, buf, 0, n);
                return n;
            }
        } catch (EOFException e) {
            return 0;
        } catch (IOException e) {
            return l.socket.isClosed() ? 0 : -104;
        }
    }

    /** Bytes readable without blocking, or -errno. */
    public int available(int h) {
        Link l = linkOf(h);
        if (l == null) return EBADF;
        try {
            return l.in.available();
        } catch (IOException e) {
            return -104;
        }
    }

    /** Closes a connection or listen handle; 0 or -errno. */
    public int close(int h) {
        Object o;
        synchronized (this) { o = handles.remove(h); }
        if (o instanceof Link) closeQuietly(((Link)o).socket);
        else if (o instanceof Listener) {
            closeQuietly(((Listener)o).socket);
            publishQuietly();
        } else return EBADF;
        return 0;
    }

    private static void closeQuietly(Closeable c) {
        try { if (c != null) c.close(); } catch (IOException e) { /* already gone */ }
    }

    // ---- ACL links ----

    private synchronized Peer connected(String addr) {
        String a = colons(addr);
        for (Object o : handles.values())
            if (o instanceof Link && ((Link)o).peer.equals(a)) return peers.get(a);
        return null;
    }

    /** The stable ACL handle of a peer with a live connection, or -errno. */
    public synchronized int findHandle(String addr) {
        Peer p = connected(addr);
        return p == null ? ENOTCONN : p.handle;
    }

    /** 1 if this side is master of the newest live connection to the peer, 0 if slave, or -errno. */
    public synchronized int isMaster(String addr) {
        String a = colons(addr);
        int result = ENOTCONN;
        for (Object o : handles.values())
            if (o instanceof Link && ((Link)o).peer.equals(a)) result = ((Link)o).master ? 1 : 0;
        return result;
    }

    public synchronized int authenticate(String addr) {
        Peer p = connected(addr);
        if (p == null) return ENOTCONN;
        p.authenticated = true;
        return 0;
    }

    public synchronized int encrypt(String addr, boolean on) {
        Peer p = connected(addr);
        if (p == null) return ENOTCONN;
        p.encrypted = on;
        p.authenticated |= on;
        return 0;
    }

    public synchronized int isAuthenticated(String addr) {
        Peer p = peers.get(colons(addr));
        return p != null && p.authenticated ? 1 : 0;
    }

    public synchronized int isEncrypted(String addr) {
        Peer p = peers.get(colons(addr));
        return p != null && p.encrypted ? 1 : 0;
    }

    /** Drops the link state of the ACL handle; 0 or -errno. */
    public synchronized int closeAcl(int aclHandle) {
        for (Peer p : peers.values())
            if (p.handle == aclHandle) {
                p.authenticated = p.encrypted = false;
                return 0;
            }
        return EBADF;
    }

    // ---- service records ----

    /** A new empty local record; returns its handle. */
    public synchronized int allocateRecord() {
        records.put(nextRecord, new TreeMap<>());
        return nextRecord++;
    }

    /** The attributes of a local record, to fill before {@link #publishRecord}. */
    public synchronized TreeMap<Integer, Elem> record(int h) {
        TreeMap<Integer, Elem> r = records.get(h);
        if (r == null) throw new IllegalArgumentException("no record " + h);
        return r;
    }

    /** Publishes the record (attribute 0 = its handle) on the radio; 0 or -errno. */
    public synchronized int publishRecord(int h) {
        TreeMap<Integer, Elem> r = records.get(h);
        if (r == null || closed) return EBADF;
        r.put(0, new Elem(Elem.U_INT_4, (long)h));
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(b)) { out.writeObject(r); }
            write(file(address) + "." + h + ".record", b.toByteArray());
            return 0;
        } catch (IOException e) {
            return EIO;
        }
    }

    /** Withdraws and forgets a local record. */
    public synchronized void removeRecord(int h) {
        records.remove(h);
        new File(dir, file(address) + "." + h + ".record").delete();
    }

    /**
     * The published records of a live peer by handle, or null if the peer is not on the radio.
     */
    @SuppressWarnings("unchecked")
    public Map<Integer, TreeMap<Integer, Elem>> recordsOf(String peer) throws IOException {
        if (published(peer) == null) return null;
        String prefix = file(colons(peer)) + ".";
        Map<Integer, TreeMap<Integer, Elem>> result = new TreeMap<>();
        String[] names = dir.list();
        for (String f : names == null ? new String[0] : names) {
            if (!f.startsWith(prefix) || !f.endsWith(".record")) continue;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, f)))) {
                result.put(Integer.parseInt(f.substring(prefix.length(), f.length() - 7)),
                        (TreeMap<Integer, Elem>)in.readObject());
            } catch (FileNotFoundException e) {
                // withdrawn meanwhile
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
        return result;
    }

    /** Closes every handle and leaves the radio. */
    public void close() {
        List<Integer> open;
        synchronized (this) { open = new ArrayList<>(handles.keySet()); }
        for (int h : open) close(h);
        List<Integer> recs;
        synchronized (this) { recs = new ArrayList<>(records.keySet()); }
        for (int h : recs) removeRecord(h);
        cancelInquiry();
        synchronized (this) { closed = true; }
        new File(dir, file(address) + ".adapter").delete();
    }
}
