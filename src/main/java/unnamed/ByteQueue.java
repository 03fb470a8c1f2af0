package unnamed;

import java.util.Vector;

/**
 * Byte pipe between two threads. No limit on buffer size. Thread-safe. Reading
 * threads block if data isn't available.
 */
public final class ByteQueue {

	/** Number of pending chunks */
	public int count = 0;

	/** Offset in first pending write that reads should begin at */
	public int offset = 0;

	/** Flag for pipe being closed */
	public boolean closed = false;

	/** Vector of pending writes */
	public Vector chunks = new Vector();

	/** Write the requested data to queue */
	public synchronized void write(final byte[] data) {
		// Empty arrays are dropped, so readers never get a zero-length chunk; count always equals
		// chunks.size(). The array is stored, not copied.
		if (data.length > 0) {
			chunks.addElement(data);
			count++;
		}
		notify();
	}

	/**
	 * Wait for there to be data to read. Return first chunk or null if queue
	 * was closed.
	 */
	private byte[] waitForChunk() {
		// Returns null only once closed and fully drained, so data written before close is still
		// read.
		while (count == 0 && !closed) {
			try {
				wait();
			} catch (InterruptedException x) {
				/* Ignore */
			}
		}

		return (count > 0) ? ((byte[]) chunks.firstElement()) : null;
	}

	/**
	 * Read into specified byte array & read data from queue. Return number of
	 * bytes read or -1 if end has been reached
	 */
	public synchronized int read(final byte[] destination, final int offset,
			final int len) {

		/* Check for null byte array */
		if (destination == null) {
			throw new NullPointerException();

		}
		/* Check for illegal offset or length */
		if ((offset | len | (offset + len) | (destination.length - (offset + len))) < 0) {
			// The OR is negative if any term is, which catches a negative offset or length, int
			// overflow of offset + len, and a range past the end: length 6, offset 2, len 5 gives
			// 6 - 7 = -1.
			throw new IndexOutOfBoundsException("buffer=" + destination.length
					+ " off=" + offset + " len=" + len);

		}
		/* Wait for data to be available */
		final byte[] data = waitForChunk();

		/* Check for end of stream */
		if (data == null) {
			return -1;

		}
		// Returns at most the rest of the first chunk, so a read may return fewer than len bytes;
		// len 0 still waits for data and then returns 0.
		final int readLength = data.length - this.offset;

		if (len >= readLength) {
			/* Read off end of the queue, flush current chunk */
			chunks.removeElement(data);
			count--;

			System.arraycopy(data, this.offset, destination, offset,
					readLength);
			// Reset because the next chunk is read from its start.
			this.offset = 0;
			return readLength;

		} else {
			/* Fill destination array & move queue position */
			System.arraycopy(data, this.offset, destination, offset, len);
			this.offset += len;
			return len;

		}
	}

	/** Read in a single byte. Return byte read or -1 at end of stream. */
	public synchronized int readByte() {
		final byte[] data = waitForChunk();

		if (data == null) {
			/* End of stream */
			return -1;

		} else if (offset == (data.length - 1)) {
			/* Last byte in chunk, flush queue element */
			chunks.removeElement(data);
			count--;

			final int value = data[offset] & 0xFF;
			offset = 0;
			return value;

		} else {
			/* Just increment offset */
			return (data[offset++] & 0xFF);

		}
	}

	/**
	 * Close the queue. Future reads will return end of stream after clearing
	 * the contents of the queue.
	 */
	public synchronized void close() {
		closed = true;
		notify();
	}
}
