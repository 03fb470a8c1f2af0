/*
 * Wraps a serial-port stream connection or notifier opened by the btspp ProtocolHandler and
 * forwards the StreamConnection and StreamConnectionNotifier calls to it. open must run first.
 * Each forwarding method casts the stored connection, so a stream call on a notifier, or the
 * reverse, throws ClassCastException.
 */
package org.belsatro.impl.gcf;

import com.soltaren.io.protocol.btspp.ProtocolHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.microedition.io.Connection;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class ConnectionImpl_btspp extends ConnectionImpl implements
		StreamConnection, StreamConnectionNotifier {

	private Connection connection;

	public void open(String name, int mode, boolean timeouts)
			throws IOException {
		connection = new ProtocolHandler().open(name.substring(6), mode,
				timeouts);
	}

	public void close() throws IOException {
		connection.close();
	}

	public void initialise(Properties properties) {
	}

	public InputStream openInputStream() throws IOException {
		return ((StreamConnection) connection).openInputStream();
	}

	/**
	 * Goes through openInputStream rather than the connection, so the cast and any failure happen
	 * there.
	 */
	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	public OutputStream openOutputStream() throws IOException {
		return ((StreamConnection) connection).openOutputStream();
	}

	/**
	 * Same pattern for output: the data stream wraps whatever openOutputStream returns.
	 */
	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	public StreamConnection acceptAndOpen() throws IOException {
		return ((StreamConnectionNotifier) connection).acceptAndOpen();
	}

}
