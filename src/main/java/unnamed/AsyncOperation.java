/*
 * Runs a client operation on its own thread. The constructor queues the request headers, takes the
 * connection's streams and builds a packet writer sized to the peer's maximum packet size. start
 * launches the subclass's run on a new thread. getResponseCode wakes any waiters on
 * outgoingHeaders, then blocks until headers arrive. close, which abort also reaches, closes the
 * operation, waits for the thread and tells the owning session the operation finished.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.obex.HeaderSet;
import javax.obex.ResponseCodes;

public abstract class AsyncOperation extends ObexOperation implements Runnable {

	private Thread thread;

	/** Set true if our peer aborted. */
	public boolean aborted = false;

	private ObexClientSession owner;

	public ObexPacketWriter writer;

	public InputStream input;
	public OutputStream output;

	public AsyncOperation(final ObexClientSession owner,
			final ConnectionHolder conn, final ObexHeaderSet requestHeaders)
			throws IOException {

		super(conn.getAuthenticator());
		this.owner = owner;

		// Goes through the override below, so the request headers are refused if the subclass
		// already reports the operation as ended.
		sendHeaders(requestHeaders);

		input = conn.getInputStream();
		output = conn.getOutputStream();
		writer = new ObexPacketWriter(conn.getPeerMaxPacketSize(), output);
	}

	public void sendHeaders(final HeaderSet headers) throws IOException {
		Preconditions.failIf(isEnded(), "operation ended");
		super.sendHeaders(headers);
	}

	/**
	 * Has the operation ended?
	 */
	public abstract boolean isEnded();

	public int getResponseCode() throws IOException {
		Preconditions.failIf(isClosed(), "operation closed");
		// Waiters on outgoingHeaders are woken before this thread blocks for the reply.
		synchronized (outgoingHeaders) {
			outgoingHeaders.notifyAll();
		}
		return awaitReceivedHeaders().getResponseCode();
	}

	public void abort() throws IOException {
		Preconditions.failIf(isClosed(), "operation closed");

		Preconditions.failIf(isEnded(), "operation ended");

		// Queued headers are dropped before close, so nothing pending is left to send for the
		// aborted operation.
		outgoingHeaders.clearHeaders();

		aborted = true;

		// This may block...
		close();
	}

	public void close() throws IOException {
		super.close();
		// Must not run on the worker thread, because a thread joining itself never returns.
		joinThread();
		owner.operationFinished();
	}

	/**
	 * Cannot call from within the run thread.
	 */
	public void joinThread() {
		if (thread != null) {
			if (thread.isAlive()) {
				try {
					thread.join();
				} catch (final InterruptedException ex) {
					ex.printStackTrace();
				}
			}
			// Clearing the reference makes a repeated close skip the join.
			thread = null;
		}
	}

	public void start() {
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Try to authenticate and then cache response headers.
	 */
	public void setResponseHeaders(final ObexHeaderSet headers)
			throws IOException {

		final int opcode = headers.getResponseCode();
		// A 401 reply passes only if its challenge is processed. Then any authentication response
		// in the headers must parse to null, or the call fails.
		Preconditions.failIf(opcode == ResponseCodes.OBEX_HTTP_UNAUTHORIZED
				&& !processChallengeHeaders(headers), "authorization failure");
		Preconditions.failIf(null != ObexAuth.parseAuthResponse(
				authenticator, headers), "authorization failure");
		// The opcode read first is copied onto the cached response object once it is stored.
		setReceivedHeaders(headers);
		((ObexResponse) awaitReceivedHeaders()).setResponseCode(opcode);
	}

	public abstract void run();
}
