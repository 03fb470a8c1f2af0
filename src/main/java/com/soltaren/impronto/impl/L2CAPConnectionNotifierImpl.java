package com.soltaren.impronto.impl;

import java.io.IOException;

import unnamed.BaseL2capConnection;
import unnamed.L2capNotifierBase;
import unnamed.ServiceRecordBase;

/**
 * This class listens for incoming L2CAP connections on the local stack.
 */

public final class L2CAPConnectionNotifierImpl
		extends L2capNotifierBase
{
	/** The registered protocol/service multiplexor. */
	private int psm;

	/** The stack handle for the listen() call. */

	private int listenHandle;
	
	/**
	 * Construct the connection notifier.
	 *
	 * @param record the service record
	 * @param receiveMtu the maximum size of incoming packets
	 * @param transmitMtu the maximum MTU of transmitted packets
	 * @param master indicate the master role
	 * @param encrypt indicate Encryption
	 * @param authenticate indicate authentication
	 * @param authorize indicate authorization
	 * @param name the service name
	 * @param mode the I/O mode
	 * @exception IOException thrown on failure
	 */

	public L2CAPConnectionNotifierImpl(ServiceRecordBase record,
			int receiveMtu, int transmitMtu, boolean master, boolean encrypt, boolean authenticate,
			boolean authorize, String name, int mode)
		throws IOException
	{
		super(record, master, receiveMtu, transmitMtu, mode);

		/* listen for connections on the local stack */
		listenHandle = listen(receiveMtu, transmitMtu, master, authenticate, encrypt);
		// A negative handle aborts construction before the PSM is queried or the service is
		// registered. The PSM is assigned by the stack, so it is known only after listen succeeds.
		CDCUtil.checkBluetoothResult(listenHandle);

		/* obtain the PSM assigned by the stack */
		psm = getPSM(listenHandle);

		try {
			/* make the service visible */
			registerService(name, authorize, authenticate, encrypt);
		}
		catch(IOException e) {
			// Nothing closes this notifier's listen handle if construction fails, so it is closed here.
			CDCUtil.close(listenHandle);
			throw e;
		}
	}
	
	/**
	 * Actually set up the listening socket with the stack.
	 *
	 * @param receiveMtu the maximum  MTU of received packets
	 * @param transmitMtu the maximum MTU of transmitted packets
	 * @param master indicate the master role
	 * @param authenticate indicate authentication
	 * @param encrypt indicate Encryption
	 * @return a stack handle
	 */

	private static native int listen(
			int receiveMtu, int transmitMtu, boolean master, boolean authenticate,
			boolean encrypt);

	/**
	 * Get the PSM for a listening handle.
	 *
	 * @param accHandle the listen handle
	 * @return the PSM value
	 */

	private static native int getPSM(int accHandle);

	/**
	 * Wait for a connection on the notifier.
	 *
	 * @return a connection which has been accepted
	 * @exception IOException thrown on error
	 */

	public BaseL2capConnection stackAcceptAndOpen()
		throws IOException
	{
		// Blocks until a peer connects; a negative result is thrown as an IOException.
		int handle = accept(listenHandle);
		CDCUtil.throwIfError(handle, "accept");

		/* get the remote address on this connection, and remove the colons */
		String addr = CDCUtil.removeColons(getPeerAddress(handle));

		BaseL2capConnection con;

		try {
			// The master, MTU, security and mode settings come from the notifier, so every
			// accepted connection shares them.
			con = new L2CAPConnectionImpl(handle, addr, master, psm,
					receiveMTU, transmitMTU, authenticate, encrypt, mode);
		}
		catch(IOException e) {
			// No object owns the accepted handle yet, so it is closed here. The close result is
			// ignored so the original exception reaches the caller.
			CDCUtil.close(handle);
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
	 * @exception IOException thrown on error
	 */

	public void close()
		throws IOException
	{
		if(!isClosed()) {
			// The base notifier is closed first, then the listen handle. A stack close error is
			// thrown only after the base state is closed.
			super.close();
			
			CDCUtil.throwIfError(CDCUtil.close(listenHandle), "close");
		}
	}

	/**
	 * Return the L2CAP PSM for this connection.
	 *
	 * @return the PSM
	 */

	public int getPSM() {
		// Obtained once from the stack at construction.
		return psm;
	}
}
