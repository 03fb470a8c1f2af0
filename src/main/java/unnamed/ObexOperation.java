/*
 * Shared state for OBEX operations. The outgoing header set doubles as the monitor a sending
 * thread waits on. The received header set is published once and then merged. A byte queue fed by
 * body headers backs the caller's input stream. sendHeaders, processChallengeHeaders and close all
 * notify outgoingHeaders to wake the sender. getReceivedHeaders blocks on a private lock until the
 * first setReceivedHeaders call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.obex.Authenticator;
import javax.obex.HeaderSet;
import javax.obex.Operation;

/**
 * Common base for OBEX operations, holding the received and outgoing headers
 * and the body streams of the operation.
 */
public abstract class ObexOperation implements Operation {

	/**
	 * Set only by close(). Once true, reading received headers, sending headers and opening either
	 * stream throw IOException.
	 */
	private boolean closed = false;
	public ByteQueueInputStream inputBuffer;
	public ChannelOutputStream outputStream;
	public Authenticator authenticator;
	private ObexHeaderSet receivedHeaders;
	public ObexHeaderSet outgoingHeaders;

	/**
	 * Guards receivedHeaders; awaitReceivedHeaders waits on it and setReceivedHeaders notifies it.
	 */
	private Object lock = new Object();

	public ObexOperation(Authenticator authenticator) {
		outgoingHeaders = new HeaderSetImpl();
		inputBuffer = new ByteQueueInputStream();
		this.authenticator = authenticator;
	}

	/**
	 * May block until headers arrive. Returns -1 both when no LENGTH header was received and when
	 * reading headers fails, for example after close.
	 */
	public long getLength() {
		try {
			Long length = (Long) getReceivedHeaders().getHeader(
					HeaderSet.LENGTH);
			if (length == null)
				return -1;

			return length.longValue();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public abstract void abort() throws IOException;

	public String getEncoding() {
		return null;
	}

	public String getType() {
		try {
			return (String) getReceivedHeaders().getHeader(
					HeaderSet.TYPE);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Blocks with no timeout until the first header set is published. Interrupts are swallowed and
	 * the wait resumes, so it returns only after setReceivedHeaders has run.
	 */
	public HeaderSet awaitReceivedHeaders() {
		synchronized (lock) {
			while (receivedHeaders == null) {
				try {
					lock.wait();
				} catch (InterruptedException e) {

				}
			}
		}

		return receivedHeaders;
	}

	@Override
	public HeaderSet getReceivedHeaders() throws IOException {
		// Calls after close are rejected.
		Preconditions.failIf(closed, "operation closed");
		return awaitReceivedHeaders();
	}

	@Override
	public void sendHeaders(HeaderSet headers) throws IOException {

		Preconditions.failIf(closed, "operation closed");
		Preconditions.checkNotNull(headers);
		// Only ObexHeaderSet instances are accepted, which makes the cast below valid.
		Preconditions.rejectArgumentIf(!(headers instanceof ObexHeaderSet));

		synchronized (outgoingHeaders) {
			outgoingHeaders.copyHeadersFrom((ObexHeaderSet) headers);
			// Wakes a sender waiting in its loop for headers to transmit.
			outgoingHeaders.notifyAll();
		}
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	public OutputStream openOutputStream() throws IOException {
		Preconditions.failIf(closed, "operation closed");
		// Created once and reused, so repeated calls return the same stream.
		if (outputStream == null)
			outputStream = new ChannelOutputStream(this);

		return outputStream;
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	public InputStream openInputStream() throws IOException {
		Preconditions.failIf(closed, "operation closed");
		// Every call returns the same queue, which setReceivedHeaders fills.
		return inputBuffer;
	}

	/**
	 * A repeated call skips streams that are already closed. The final notifyAll wakes a sender
	 * blocked on outgoingHeaders so it can observe the closed state.
	 */
	@Override
	public synchronized void close() throws IOException {

		if (outputStream != null && !outputStream.isClosed()) {
			outputStream.close();
		}

		if (inputBuffer != null && !inputBuffer.isClosed()) {
			inputBuffer.close();
		}

		closed = true;

		synchronized (outgoingHeaders) {
			outgoingHeaders.notifyAll();
		}
	}

	public boolean isClosed() {
		return closed;
	}

	public abstract int getResponseCode() throws IOException;

	public void setReceivedHeaders(ObexHeaderSet inHeaders) throws IOException {
		// BODY and END_OF_BODY are removed before the set is published or merged. Body bytes
		// therefore reach callers only through inputBuffer.
		byte[] body = (byte[]) inHeaders
				.removeHeader(ObexHeaderSet.BODY);
		byte[] lastBody = (byte[]) inHeaders
				.removeHeader(ObexHeaderSet.END_OF_BODY);

		boolean hasEndOfBody = null != lastBody;
		synchronized (lock) {
			// The first set is published as is and wakes every waiter. Later sets are merged into
			// it, with newer values copied over.
			if (receivedHeaders == null) {
				receivedHeaders = inHeaders;
				lock.notifyAll();
			} else {
				receivedHeaders.copyHeadersFrom(inHeaders);
			}
		}

		inputBuffer.write(body);
		if (hasEndOfBody) {
			inputBuffer.write(lastBody);
			// Closing the queue after the last body bytes lets readers see end of stream once they
			// drain it.
			inputBuffer.closeQueue();
		}
	}

	public boolean processChallengeHeaders(ObexHeaderSet challenge)
			throws IOException {

		byte[] authResponse = ObexAuth.createAuthResponse(authenticator,
				challenge);

		// A null response leaves the challenge header in place and returns false.
		if (null != authResponse) {
			challenge.removeHeader(ObexHeaderSet.AUTH_CHALLENGE);
			synchronized (outgoingHeaders) {
				// The response is queued with the outgoing headers, and the sender is woken to
				// transmit it.
				outgoingHeaders.setRawHeader(ObexHeaderSet.AUTH_RESPONSE,
						authResponse);
				outgoingHeaders.notifyAll();
			}
			return true;
		}
		return false;
	}

	public ObexHeaderSet getOutgoingHeaders() {
		return outgoingHeaders;
	}
}
