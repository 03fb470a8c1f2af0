/*
 * Wraps an L2CAP connection or notifier opened by the btl2cap ProtocolHandler and forwards each
 * L2CAPConnection and L2CAPConnectionNotifier call to it. open must come first. Each forwarding
 * method casts the stored connection to the interface it needs, so calling a method of the other
 * role throws ClassCastException.
 */
package org.belsatro.impl.gcf;

import com.soltaren.io.protocol.btl2cap.ProtocolHandler;

import java.io.IOException;
import java.util.Properties;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.microedition.io.Connection;

public class ConnectionImpl_btl2cap extends ConnectionImpl implements
		L2CAPConnection, L2CAPConnectionNotifier {

	private Connection connection;

	public void open(String name, int mode, boolean timeouts)
			throws IOException {
		connection = new ProtocolHandler().open(name.substring(8), mode,
				timeouts);
	}

	/**
	 * The properties are ignored.
	 */
	public void initialise(Properties properties) {

	}

	public void close() throws IOException {
		connection.close();
	}

	public L2CAPConnection acceptAndOpen() throws IOException {
		return ((L2CAPConnectionNotifier) connection).acceptAndOpen();
	}

	public boolean ready() throws IOException {
		return ((L2CAPConnection) connection).ready();
	}

	public int receive(byte[] inBuf) throws IOException {
		return ((L2CAPConnection) connection).receive(inBuf);
	}

	public void send(byte[] outBuf) throws IOException {
		((L2CAPConnection) connection).send(outBuf);
	}

	public int getReceiveMTU() throws IOException {
		return ((L2CAPConnection) connection).getReceiveMTU();
	}

	public int getTransmitMTU() throws IOException {
		return ((L2CAPConnection) connection).getTransmitMTU();
	}

}
