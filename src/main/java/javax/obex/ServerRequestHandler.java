package javax.obex;

import unnamed.HeaderSetImpl;

/**
 * What an OBEX server does with each request. An application overrides the requests it serves;
 * the rest answer "not implemented", CONNECT answers OK.
 */
public class ServerRequestHandler {

	private long connectionID = -1;

	protected ServerRequestHandler() {
	}

	/** The header sets of this stack are the ones its sessions read and write. */
	public final HeaderSet createHeaderSet() {
		return new HeaderSetImpl();
	}

	public void setConnectionID(long id) {
		if (id < -1 || id > 0xFFFFFFFFL) {
			throw new IllegalArgumentException("connection id " + id);
		}
		connectionID = id;
	}

	public long getConnectionID() {
		return connectionID;
	}

	public int onConnect(HeaderSet request, HeaderSet reply) {
		return ResponseCodes.OBEX_HTTP_OK;
	}

	public void onDisconnect(HeaderSet request, HeaderSet reply) {
	}

	public int onSetPath(HeaderSet request, HeaderSet reply, boolean backup, boolean create) {
		return ResponseCodes.OBEX_HTTP_NOT_IMPLEMENTED;
	}

	public int onDelete(HeaderSet request, HeaderSet reply) {
		return ResponseCodes.OBEX_HTTP_NOT_IMPLEMENTED;
	}

	public int onPut(Operation op) {
		return ResponseCodes.OBEX_HTTP_NOT_IMPLEMENTED;
	}

	public int onGet(Operation op) {
		return ResponseCodes.OBEX_HTTP_NOT_IMPLEMENTED;
	}

	public void onAuthenticationFailure(byte[] userName) {
	}
}
