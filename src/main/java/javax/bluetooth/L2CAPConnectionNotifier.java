package javax.bluetooth;

import java.io.IOException;

import javax.microedition.io.Connection;

/** An L2CAP server: waits for a client and gives its connection. */
public interface L2CAPConnectionNotifier extends Connection {

	L2CAPConnection acceptAndOpen() throws IOException;
}
