/*
 * Declares an L2CAP channel's operations: transmit and receive MTU queries, packet send and
 * receive, and a ready check, each able to throw IOException.
 */
package javax.bluetooth;

import java.io.IOException;

import javax.microedition.io.Connection;

/** A connection-oriented L2CAP channel: packets keep their boundaries. */
public interface L2CAPConnection extends Connection {

	int DEFAULT_MTU = 672;
	int MINIMUM_MTU = 48;

	int getTransmitMTU() throws IOException;

	int getReceiveMTU() throws IOException;

	void send(byte[] data) throws IOException;

	int receive(byte[] inBuf) throws IOException;

	boolean ready() throws IOException;
}
