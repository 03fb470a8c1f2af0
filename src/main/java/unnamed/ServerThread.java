package unnamed;

import javax.obex.ServerRequestHandler;

/**
 * Runs an operation in a secondary thread.
 */
public class ServerThread extends Thread {

	private int result;

	/** True after the secondary thread is up and running. */
	private boolean started = false;

	private ServerRequestHandler handler;

	private RequestAction operation;

	/**
	 * Call only once per instance; starting a Thread a second time throws
	 * IllegalThreadStateException.
	 */
	public void serve(RequestAction operation,
			final ServerRequestHandler handler) {
		this.handler = handler;
		this.operation = operation;
		start();
	}

	public void run() {
		synchronized (this) {
			started = true;
			notifyAll();
		}
		result = operation.execute(handler);
	}

	/**
	 * Waits for the secondary thread to finish and returns its result.
	 */
	public synchronized int awaitResult() throws InterruptedException {
		// Waits until run has begun, because join on a thread not yet started returns at once and
		// the result would be unset.
		while (!started) {
			wait();
		}
		// The join completion serves as a memory barrier, so the result need not be volatile.
		join();
		// The result must be set now.
		return result;
	}
}
