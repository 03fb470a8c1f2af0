/*
 * Exposes a connection opened by the btgoep ProtocolHandler through the OBEX ClientSession and
 * SessionNotifier interfaces, forwarding each call to it. open must run before any other method,
 * because each of them uses the stored connection. Each forwarding method casts that connection to
 * the interface it needs. So a client call on an object that is only a notifier, or the reverse,
 * fails with ClassCastException.
 */
package org.belsatro.impl.gcf;

import com.soltaren.io.protocol.btgoep.ProtocolHandler;

import java.io.IOException;
import java.util.Properties;

import javax.microedition.io.Connection;
import javax.obex.Authenticator;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

public class ConnectionImpl_btgoep extends ConnectionImpl implements
		ClientSession, SessionNotifier {

	/**
	 * Set only by open, so it is null before that and close or any forwarded call throws
	 * NullPointerException.
	 */
	private Connection connection;

	public void open(String name, int mode, boolean timeouts)
			throws IOException {
		connection = new ProtocolHandler().open(name.substring(7), mode,
				timeouts);
	}

	public void close() throws IOException {
		connection.close();
	}

	/**
	 * The properties are ignored.
	 */
	public void initialise(Properties properties) {
	}

	/**
	 * Forwards the authenticator to the opened session; nothing is kept in this object.
	 */
	public void setAuthenticator(Authenticator authenticator) {
		((ClientSession) connection).setAuthenticator(authenticator);
	}

	public HeaderSet createHeaderSet() {
		return ((ClientSession) connection).createHeaderSet();
	}

	public void setConnectionID(long connectionId) {
		((ClientSession) connection).setConnectionID(connectionId);
	}

	public long getConnectionID() {
		return ((ClientSession) connection).getConnectionID();
	}

	public HeaderSet connect(HeaderSet headers) throws IOException {
		return ((ClientSession) connection).connect(headers);
	}

	public HeaderSet disconnect(HeaderSet headers) throws IOException {
		return ((ClientSession) connection).disconnect(headers);
	}

	public HeaderSet setPath(HeaderSet headers, boolean backup, boolean create)
			throws IOException {
		return ((ClientSession) connection).setPath(headers, backup, create);
	}

	public HeaderSet delete(HeaderSet headers) throws IOException {
		return ((ClientSession) connection).delete(headers);
	}

	public Operation get(HeaderSet headers) throws IOException {
		return ((ClientSession) connection).get(headers);
	}

	public Operation put(HeaderSet headers) throws IOException {
		return ((ClientSession) connection).put(headers);
	}

	/**
	 * Server side: blocks in the opened notifier until a client connects, then returns that
	 * connection.
	 */
	public Connection acceptAndOpen(ServerRequestHandler handler) throws IOException {
		return ((SessionNotifier) connection).acceptAndOpen(handler);
	}

	public Connection acceptAndOpen(ServerRequestHandler handler, Authenticator authenticator) throws IOException {
		return ((SessionNotifier) connection).acceptAndOpen(handler, authenticator);
	}

}
