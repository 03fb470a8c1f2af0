/*
 * Runs a client OBEX exchange on a background worker started by the constructor. run() holds the
 * outgoingHeaders monitor and waits until headers are queued or the operation is closed or ended.
 * It then sends one packet, reads one response, publishes it and wakes waiters. It stops after a
 * packet with bit 0x80 set. getResponseCode() marks the operation ended and either closes the
 * output stream or joins the worker.
 */
package unnamed;

import java.io.IOException;

/**
 * Client-side OBEX operation which writes its headers and reads the responses
 * on its own Thread.
 */

public final class ClientPutOperation extends AsyncOperation {

	private boolean ended = false;

	public ClientPutOperation(ObexClientSession session,
			ConnectionHolder connectionHolder, ObexHeaderSet requestHeaders)
			throws IOException {
		super(session, connectionHolder, requestHeaders);

		start();
	}

	@Override
	public int getResponseCode() throws IOException {
		
		ended = true;

		if (outputStream == null || outputStream.isClosed()) {
			// With no open stream left to close, this waits for the worker to finish before the
			// code is read.
			joinThread();
		} else {
			outputStream.close();
		}
		
		return super.getResponseCode();
	}

	public boolean isEnded() {
		return ended || outputStream != null && outputStream.isClosed();
	}

	@Override
	public void run() {
		try {
			synchronized (outgoingHeaders) {
				// Starts at 2 and becomes 0x82 for the last packet; an abort replaces it with 255,
				// which also has bit 0x80 set, so that exchange ends the loop.
				int opcode = 2;
				while (true) {

					while (!isClosed() && !isEnded() 
							&& outgoingHeaders.hasNoHeaders()) {
						try {
							outgoingHeaders.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					if (aborted) {
						outgoingHeaders.clearHeaders();
						opcode = 255;
					} else if ((isClosed() || isEnded())
							&& outgoingHeaders.hasNoHeaders()) {
						// mark the packet as the final one
						opcode |= 0x80;
					}

					writer.writePacket(opcode, outgoingHeaders);
					Packet p = Packet.read(input);
					setResponseHeaders(new ObexResponse(p));

					outgoingHeaders.notifyAll();

					// stop once the final packet has been exchanged
					if ((opcode & 0x80) != 0) {
						break;
					}


				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			outgoingHeaders.clearHeaders();
			try {
				close();
			} catch (IOException e1) {
			}
		}
	}
}
