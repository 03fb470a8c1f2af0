package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * A base stream connection that provides read/write access over the
 * Bluetooth stack. Subclasses implement the stack operations.
 */
public abstract class BaseStreamConnection extends ConnectionHandle implements StreamConnection
{
	/** Channel number */
	private int channel;
	
	/** Access mode */
	private int mode;
	
	/** Output stream used to write to device */
	private RFCommOutputStream outputStream = null;

	/** Input stream used to read from device */
	private RFCommInputStream inputStream = null;
	

	/**
	 * Create a new Connection over the associated channel number and mode. 
	 * @param channel channel to communicate on
	 * @param mode either READ, WRITE or READ_WRITE
	 */
	public BaseStreamConnection(int channel, int mode)
	{		
		// The channel and mode are only stored here; nothing reaches the stack until a stream is
		// opened and used.
		this.channel = channel;
		this.mode = mode;
	}
	
	/**
	 * @return the channel number
	 */
	public int getChannel()
	{
		return this.channel;
	}
	
	
	/**
	 * @return the protocol identifier of this connection
	 */
	public int getProtocol()
	{
		return 3;
	}

	// ----------------------------------------------------------------
	//  StreamConnection Implementation
	// ----------------------------------------------------------------

	
	/**
	 * @see javax.microedition.io.OutputConnection#openDataOutputStream()
	 */
	public DataOutputStream openDataOutputStream() throws IOException
	{
		return new DataOutputStream(this.openOutputStream());
	}

	/**
	 * @see javax.microedition.io.OutputConnection#openOutputStream()
	 */
	public OutputStream openOutputStream() throws IOException
	{
		// The open check runs before the mode check, so a closed connection fails the same way
		// whatever its mode.
		this.ensureOpen();
		
		if (this.mode == Connector.READ)
		{
			throw new IOException("read-only connection");
		}
		
		// One stream is shared by every caller until it is closed. Closing it clears this field,
		// so a later call creates a fresh stream.
		if (this.outputStream == null)
		{
			this.outputStream = new RFCommOutputStream();
		}

        return this.outputStream;
	}

	/**
	 * Write bytes onto the Bluetooth stack
	 * @throws IOException
	 */
	public abstract void stackWrite(byte[] b, int offset, int length) throws IOException;

	/**
	 * Force the stack to immediately write data to the device.
	 */
	public void stackFlush() throws IOException {}
	
	//	================================================================

	/**
	 * @see javax.microedition.io.InputConnection#openDataInputStream()
	 */
	public DataInputStream openDataInputStream() throws IOException
	{
		return new DataInputStream(this.openInputStream());
	}

	/**
	 * @see javax.microedition.io.InputConnection#openInputStream()
	 */
	public InputStream openInputStream() throws IOException
	{
		this.ensureOpen();

		if (this.mode == Connector.WRITE)
		{
			throw new IOException("write-only connection");
		}
		
		if (this.inputStream == null)
		{
			this.inputStream = new RFCommInputStream();
		}

        return this.inputStream;
	}

	/**
	 * Get the number of bytes available to be read from the 
	 * Bluetooth Stack.
	 * @return number of bytes ready
	 * @throws IOException if the bytes cannot be read.
	 */
	public abstract int stackAvailable() throws IOException;

	/**
	 * Read bytes from the Bluetooth Stack into the specified byte 
	 * array starting from the specified offset.
	 * @param b destination byte array
	 * @param offset to start at
	 * @param length length to read
	 * @return the number of bytes read; 0 is treated as end of stream
	 * @throws IOException if the read fails
	 */
	public abstract int stackRead(byte[] b, int offset, int length) throws IOException;
	
	/**
	 * Close this connection. The stack is released once both streams
	 * are closed as well.
	 * @throws IOException if the close fails.
	 */
	public void close() throws IOException
	{
		// A second close does nothing. The stack is released here only if no stream is still open;
		// otherwise the last stream to close releases it.
		if (!this.isClosed())
		{
			this.markClosed();

			this.releaseIfUnused();
		}
	}

	/* Simple wrapper around Bluetooth Stack input stream */

	private class RFCommInputStream extends InputStream
	{
		/**
		 * One-byte scratch array reused by read().
		 */
		public byte[] buffer = new byte[1];
		public boolean closed = false;
		public boolean endOfStream = false;
		
		/**
		 * @see java.io.InputStream#available()
		 */
		public int available() throws IOException
		{
			if (this.closed)
			{
				throw new IOException("closed");
			}

			return stackAvailable();
		}
		
		public int read() throws IOException
		{
			if (this.closed)
			{
				throw new IOException("closed");
			}

			// Single-byte reads go through the array path, so they follow the same end-of-stream
			// and zero-length rules.
			if (this.read(this.buffer) == -1)
			{
				return -1;	
			}
			else
			{
				// Masking gives 0..255, so a data byte 0xff cannot be mistaken for the -1 end
				// marker.
				return (this.buffer[0] & 0xff);
			}
		}

		public int read(byte[] b) throws IOException
		{
			if (this.closed)
			{
				throw new IOException("closed");
			}
			
			return this.read(b, 0, b.length);
		}

		public int read(byte[] b, int offset, int length) throws IOException
		{
			if (this.closed)
			{
				throw new IOException("closed");
			}

			// The last test catches int overflow: offset 1 and length Integer.MAX_VALUE wrap to a
			// negative sum.
			if ((offset < 0) || (length < 0) || ((offset + length) > b.length) || ((offset + length) < 0))
			{
				throw new IndexOutOfBoundsException();
			}

			// A zero-length request returns 0 before the end-of-stream check, even after the end
			// has been reached.
			if (length == 0)
			{
				return 0;
			}

			// After the end has been seen, the stack is never read again.
			if (this.endOfStream)
			{
				return -1;
			}

			int len = stackRead(b, offset, length);
			
			// a zero-length read from the stack is treated as the end of the stream
			if (len == 0)
			{
				len = -1;
				// The flag is sticky, so every later read also returns -1.
				this.endOfStream = true;
			}
			
			// return result
			return len;
		}

		public synchronized void close() throws IOException
		{
			if (this.closed)
			{
				return; // idempotent
			}

			// The flag is set before closeInputStream runs, because that method calls close()
			// again, and the flag turns the second call into a no-op.
			this.closed = true;

            closeInputStream();
        }
	}

	public synchronized void closeInputStream() throws IOException {
        if (this.inputStream != null)
        {
            RFCommInputStream is = this.inputStream;
            // The field is cleared before the nested close, so the re-entrant call finds null and
            // returns. releaseIfUnused then counts this stream as closed.
            this.inputStream = null;
            is.close();

            releaseIfUnused();
        }
    }

    /* Simple wrapper around Bluetooth Stack output stream */

	private class RFCommOutputStream extends OutputStream
	{
		public boolean closed = false;
		public byte[] buffer = new byte[1];
		
		public void write(int b) throws IOException
		{
			this.buffer[0] = (byte) b;
			
			this.write(this.buffer);
		}

		public void write(byte[] b) throws IOException
		{			
			this.write(b, 0, b.length);
		}

		public void write(byte[] b, int offset, int length) throws IOException
		{
			if (this.closed)
			{
				throw new IOException("closed");
			}

			if ((offset < 0) || (length < 0) || ((offset + length) > b.length) || ((offset + length) < 0))
			{
				throw new IndexOutOfBoundsException();
			}
	
			// Zero-length writes never reach the stack.
			if (length > 0)
			{
				stackWrite(b, offset, length);
			}
		}

		public void flush() throws IOException
		{
			stackFlush();
		}

		public synchronized void close() throws IOException
		{
			if (this.closed)
			{
				return; // idempotent
			}

			this.closed = true;

            closeOutputStream();
        }
	}

	public synchronized void closeOutputStream() throws IOException {
        if (this.outputStream != null)
        {
            // Same pattern as closeInputStream: the field is cleared first, so the nested close()
            // returns at once.
            RFCommOutputStream os = this.outputStream;
            this.outputStream = null;
            os.close();
            releaseIfUnused();
        }
    }

    /**
     * A null stream field counts as closed, so a stream that was never opened does not keep the
     * stack alive.
     */
    private void releaseIfUnused() throws IOException {
		// release the connection once it and both of its streams are closed
		if (isClosed() &&
				((this.inputStream == null) || this.inputStream.closed) &&
				((this.outputStream == null) || this.outputStream.closed)) {

			// Release order is registry removal, then the base close, then the stack close.
			RfcommRegistry.removeConnection(this);

            super.close();

			this.stackClose();
		}
	}

	/**
	 * Close the underlying Bluetooth stack components.
	 * @throws IOException if the close fails.
	 */
	public abstract void stackClose() throws IOException;
}
