package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides a mechanism for filling an <code>InputStream</code> with data
 * from an external source.
 */
public final class ByteQueueInputStream extends InputStream
{
	/** Set to true if this object is closed */
	private boolean closed = false;
	
	/** Queued data */
	private ByteQueue buffer = new ByteQueue();
	
	/**
	 * Create a new ByteQueueInputStream.
	 */
	public ByteQueueInputStream()
	{}

	/**
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException
	{
		Preconditions.failIf(this.closed, "closed");
		
		return this.buffer.readByte();
	}
	
	/**
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] buf, int offset, int length) throws IOException
	{
		Preconditions.failIf(this.closed, "closed");
		
		return this.buffer.read(buf, offset, length);
	}

	/**
	 * @see java.io.InputStream#close()
	 */
	public void close() throws IOException
	{
		// The queue is closed before the flag is set; calling close again repeats both steps.
		this.closeQueue();
		this.closed = true;
	}

	/**
	 * Make all bytes in <code>buf</code> available for reading. If
	 * <code>buf</code> is <code>null</code> this method does nothing.
	 * 
	 * @param buf the data to write the stream
	 * @throws IOException if the data cannot be queued
	 */
	public void write(byte[] buf) throws IOException
	{
		// A null array is ignored instead of throwing.
		if (buf == null)
		{
			return;
		}

		// The bytes become readable through read() in the order they were written.
		this.buffer.write(buf);
	}
	
	/**
	 * @return true if this stream is closed
	 */
	public boolean isClosed()
	{
		return this.closed;
	}
	
	/**
	 * Closes the queue: reads return the bytes already written, then end of stream.
	 */
	public void closeQueue()
	{
		this.buffer.close();
	}
}
