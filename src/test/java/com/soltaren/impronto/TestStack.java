package com.soltaren.impronto;

import com.soltaren.impronto.configuration.Configuration;
import com.soltaren.impronto.impl.LocalDeviceImpl;
import com.soltaren.impronto.sim.Adapter;
import com.soltaren.impronto.sim.Elem;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.bluetooth.LocalDevice;

/**
 * Test helper: starts the stack behind the licence check, on a simulated radio of the test's own.
 * Only tests may do this; a real run ends at the check.
 */
public final class TestStack {
    /** Address and name of the local adapter. */
    public static final String ADDRESS = "0011223344AA", NAME = "local";
    /** Address of the second adapter the tests put on the radio. */
    public static final String PEER = "0A0B0C0D0E0F";
    private static boolean configured;

    /**
     * Makes a LocalDeviceImpl without its constructor (which checks the licence), sets the
     * configuration defaults that constructor sets, calls its native initialise() to join the radio
     * in {@code radioDir}, and installs it as the current device.
     */
    public static synchronized LocalDevice start(File radioDir) throws Exception {
        System.setProperty("impronto.radio.dir", radioDir.getPath());
        System.setProperty("impronto.address", ADDRESS);
        System.setProperty("impronto.name", NAME);
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        LocalDeviceImpl device = (LocalDeviceImpl)unsafe.getClass()
                .getMethod("allocateInstance", Class.class).invoke(unsafe, LocalDeviceImpl.class);
        if (!configured) {
            Configuration.setConfiguration(new Configuration() {
                public String getProperty(String key) {
                    String value = super.getProperty(key);
                    if (value != null) return value;
                    if ("preknown.properties".equals(key)) return "/preknown.properties";
                    if ("peers.properties".equals(key)) return "/peers.properties";
                    return "impronto.link.timeout".equals(key) ? "2000" : null;
                }
            });
            configured = true;
        }
        Method initialise = LocalDeviceImpl.class.getDeclaredMethod("initialise");
        initialise.setAccessible(true);
        int result = (Integer)initialise.invoke(device);
        if (result < 0) throw new IllegalStateException("initialise: " + result);
        reset();
        set(ImprontoLocalDevice.class, "instance", device);
        return LocalDevice.getLocalDevice();
    }

    /** Forgets the current device, a cached start failure and the LocalDevice facade. */
    public static void reset() throws Exception {
        set(ImprontoLocalDevice.class, "instance", null);
        set(ImprontoLocalDevice.class, "initFailure", null);
        set(LocalDevice.class, "instance", null);
    }

    private static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Publishes a record of {@code peer} on the radio: service class {@code uuid}, L2CAP {@code psm}, {@code name}. */
    public static void publish(Adapter peer, long uuid, int psm, String name) {
        int h = peer.allocateRecord();
        TreeMap<Integer, Elem> r = peer.record(h);
        r.put(1, Elem.seq(Elem.DATSEQ, List.of(uuid(uuid))));
        r.put(4, Elem.seq(Elem.DATSEQ, List.of(Elem.seq(Elem.DATSEQ, List.of(uuid(0x100), new Elem(0x09, (long)psm))))));
        r.put(0x100, new Elem(0x20, name));
        peer.publishRecord(h);
    }

    private static Elem uuid(long uuid) {
        return new Elem(Elem.UUID, String.format("%08X00001000800000805F9B34FB", uuid));
    }

    /** Runs {@code task} on a thread of its own, for the side of a link that blocks. */
    public static <T> FutureTask<T> async(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        new Thread(future, "test peer").start();
        return future;
    }
}
