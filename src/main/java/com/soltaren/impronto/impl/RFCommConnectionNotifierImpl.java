package com.soltaren.impronto.impl;

import java.io.IOException;

import unnamed.BaseStreamConnection;
import unnamed.ServiceConnectionNotifier;
import unnamed.ServiceRecordBase;

/**
 * This class listens for incoming RFComm connections on the local stack.
 */

public final class RFCommConnectionNotifierImpl
		extends ServiceConnectionNotifier
{
	/** The stack handle for the listen() call. */

	private int handle;

	/**
	 * Construct the connection notifier.
	 *
	 * @param record the service record
	 * @param master indicate the master role
	 * @param encrypt indicate encryption
	 * @param authenticate indicate authentication
	 * @param authorize indicate authorization
	 * @param name the service name
	 * @param mode the I/O mode
	 * @exception IOException thrown on failure
	 */

	public RFCommConnectionNotifierImpl(ServiceRecordBase record,
			boolean master, boolean encrypt, boolean authenticate,
			boolean authorize, String name, int mode)
		throws IOException
	{
		super(record, master, mode);

		/* listen for connections on the local stack */
		 
		handle = listen(master, authenticate, encrypt);
		// A negative handle aborts construction before the service is registered.
		CDCUtil.checkBluetoothResult(handle);

		try {
			/* make the service visible */
			registerService(name, authorize, authenticate, encrypt);
		}
		catch(IOException e) {
			// Nothing closes this notifier's listen handle if construction fails, so it is closed here.
			CDCUtil.close(handle);
			throw e;
		}
	}
	
	/**
	 * Actually set up the listening socket with the stack.
	 *
	 * @param master indicate the master role
	 * @param authenticate indicate authentication
	 * @param encrypt indicate Encryption
	 * @return a stack handle
	 */

	private native static int listen(boolean master, boolean authenticate,
			boolean encrypt);

	/**
	 * Wait for a connection on the notifier.
	 *
	 * @return a connection which has been accepted
	 * @exception IOException thrown on error
	 */

	public BaseStreamConnection stackAcceptAndOpen()
		throws IOException
	{
		// Blocks until a peer connects; a negative result is thrown as an IOException.
		int newHandle = accept(handle);
		CDCUtil.throwIfError(newHandle, "accept");

		/* get the remote address on this connection, and remove the colons */

		String addr = CDCUtil.removeColons(getPeerAddress(newHandle));
		BaseStreamConnection con;

		try {
			// getChannel queries the stack on each call, so the channel given is the one the
			// listen handle reports now.
			con = new RFCommConnectionImpl(newHandle, addr, master, getChannel(),
				authenticate, encrypt, mode);
		}
		catch(IOException e) {
			// No object owns the accepted handle yet, so it is closed here. The close result is
			// ignored so the original exception propagates.
			CDCUtil.close(newHandle);
			throw e;
		}

		return con;
	}
	
	/**
	 * Make the stack call to accept a connection.
	 *
	 * @param nativeHandle the stack handle
	 * @return the handle of the accepted connection
	 */

	private static native int accept(int nativeHandle);

	/**
	 * Get the BT address from a native handle.
	 *
	 * @param nativeHandle the native handle
	 * @return the colonized BT address
	 */

	private static native String getPeerAddress(int nativeHandle);

	/**
	 * Close the connection.
	 *
	 * @exception IOException thrown on failure
	 */

	public void stackClose()
		throws IOException
	{
		CDCUtil.throwIfError(CDCUtil.close(handle), "close");
	}

	private static native int getChannel(int nativeHandle);

	/**
	 * Indicate the channel on which the service connection is listening
	 *
	 * @return the channel value
	 */

	public int getChannel() {

		// Not cached; the stack is asked on every call.
		return getChannel(handle);
	}
}
