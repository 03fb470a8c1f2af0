// Stand-in for the robot modules, which these machines lack. It joins the simulated radio of the
// adapter stand-in (Adapter, not the project's stack) as one adapter per address given, accepts
// RFCOMM channel 1 on each and prints every two-byte frame (0xFF, position) it receives as one
// line: the address and the position, e.g. "424952470001 42".
package com.soltaren.impronto.sim;

import java.io.IOException;

public final class RobotModule {
    private RobotModule() {}

    /** Arguments: one or more 12-hex-digit addresses. Runs until killed. */
    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: RobotModule <address> [<address> ...]");
            System.exit(2);
        }
        for (String address : args) {
            Adapter adapter = new Adapter(Adapter.radioDir(), address, "Module " + address, 0x000900);
            adapter.setDiscoverable(Adapter.GIAC);
            int listener = adapter.listenRfcomm(false);
            if (adapter.getNumber(listener) != 1)
                throw new IOException(address + ": RFCOMM channel 1 is taken");
            Runtime.getRuntime().addShutdownHook(new Thread(adapter::close));
            String name = address.replace(":", "").toUpperCase();
            new Thread(() -> {
                for (int link; (link = adapter.accept(listener)) >= 0;) {
                    final int h = link;
                    new Thread(() -> printFrames(adapter, h, name)).start();
                }
            }, name).start();
        }
        System.out.println("modules ready");
    }

    private static void printFrames(Adapter adapter, int link, String address) {
        byte[] b = new byte[1];
        boolean marked = false;
        while (adapter.read(link, b, 0, 1) > 0) {
            if (marked) System.out.println(address + " " + b[0]);
            marked = !marked && b[0] == (byte)0xFF;
        }
        adapter.close(link);
    }
}
