package com.soltaren.impronto.impl;

import java.io.IOException;

import unnamed.BaseStreamConnection;
import unnamed.RfcommRegistry;

/**
 * This class represents a RFComm connection.
 * It is linked to the local stack via an opaque handle.
 */

public final class RFCommConnectionImpl
		extends BaseStreamConnection
{
	/** The opaque handle. */

	private int handle;

	/**
	 * The constructor used by the client.
	 *
	 * @param addr the peer address (without colons)
	 * @param master true if connection is to master
	 * @param channel the RFComm channel
	 * @param authenticate indicate authentication
	 * @param encrypt indicate Encryption
	 * @param mode the I/O mode
	 * @exception IOException thrown on failure
	 */
	
	public RFCommConnectionImpl(String addr, boolean master, int channel,
				boolean authenticate, boolean encrypt, int mode)
		throws IOException
	{
		super(channel, mode);
		
		/* connect to the peer */
		handle = connect(CDCUtil.addColons(addr), channel);
		// A negative handle means the connect failed. It is thrown before open, so no connection
		// is registered.
		CDCUtil.checkBluetoothResult(handle);

		try {
			// open takes the address without colons; only the stack connect uses the colon form.
			open(addr, master, authenticate, encrypt);
		}
		catch(IOException e) {
			// No object owns the connected handle yet, so it is closed here, as the notifier
			// closes an accepted one.
			CDCUtil.close(handle);
			throw e;
		}

		/* register the connection */
		RfcommRegistry.addConnection(this);
	}

	/**
	 * Make necessary stack calls to create and connect an RFComm link.
	 *
	 * @param addr the peer address
	 * @param channel the RFComm channel on which to connect
	 */
	
	private native int connect(String addr, int channel);

	/**
	 * The constructor used by the server for an accepted connection.
	 *
	 * @param handle the stack connection handle
	 * @param addr the peer address (without colons)
	 * @param master true if connection is to master
	 * @param channel the RFComm channel
	 * @param authenticate indicate authentication
	 * @param encrypt indicate Encryption
	 * @param mode the I/O mode
	 * @exception IOException thrown on failure
	 */
	
	public RFCommConnectionImpl(int handle, String addr,
			boolean master, int channel, boolean authenticate, 
			boolean encrypt, int mode)
		throws IOException
	{
		super(channel, mode);
		
		/* take a note of the connection handle */
		this.handle = handle;

		// The handle comes from an accept that already succeeded; the notifier closes it if this
		// constructor throws.
		open(addr, master, authenticate, encrypt);

		/* register the connection */
		RfcommRegistry.addConnection(this);
	}

	/**
	 * The actual stack call to perform the write.
	 *
	 * @param handle the opaque handle
	 * @param b the data array
	 * @param off the write offset
	 * @param len the number of bytes
	 * @return negative on failure
	 */

	private static native int write(int handle, byte[] b, int off, int len);

	/**
	 * Perform a byte-array write on the stream.
	 *
	 * @param b the data array
	 * @param off the write offset
	 * @param len the number of bytes to write
	 * @exception IOException thrown on failure
	 */

	public void stackWrite(byte[] b, int off, int len)
		throws IOException
	{
		/* call through to the stack */
		CDCUtil.throwIfError(write(handle, b, off, len), "write");
	}

	/**
	 * Get the number of bytes which can definitely be read without blocking.
	 *
	 * @return the number available
	 * @exception IOException thrown on failure
	 */

	public int stackAvailable()
		throws IOException
	{
		/* get the available count */
		int num = CDCUtil.available(handle);

		/* check for an error */
		if(0 > num)
			throw new IOException("available");

		// Negative counts throw above, so callers only ever see zero or more.
		return num;
	}

	/**
	 * The actual stack call to perform the read.
	 *
	 * @param handle the opaque handle
	 * @param dest the data array
	 * @param off the read offset
	 * @param len the number of bytes to read
	 * @return the number of bytes read
	 */

	private static native int read(int handle, byte[] dest, int off, int len);
	
	/**
	 * Perform a byte-array read on the stream.
	 *
	 * @param b the data array
	 * @param off the read offset
	 * @param len the number of bytes to read
	 * @return the number of bytes read
	 * @exception IOException thrown on failure
	 */

	public int stackRead(byte[] b, int off, int len)
		throws IOException
	{
		int ret = read(handle, b, off, len);

		CDCUtil.throwIfError(ret, "read");

		// Zero is returned as is; no EOFException is raised here, unlike the L2CAP receive.
		return ret;
	}

	/**
	 * Close the RFComm connection.
	 *
	 * @exception IOException thrown on failure
	 */

	public void stackClose()
		throws IOException
	{
		/* propagate up the result from the stack */
		CDCUtil.throwIfError(CDCUtil.close(handle), "close");
	}
}
