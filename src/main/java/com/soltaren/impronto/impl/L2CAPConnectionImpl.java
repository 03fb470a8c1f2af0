package com.soltaren.impronto.impl;

import java.io.EOFException;
import java.io.IOException;

import unnamed.BaseL2capConnection;
import unnamed.L2capRegistry;

/**
 * This class represents a L2CAP connection.
 * It is linked to the local stack via an opaque handle.
 */

public final class L2CAPConnectionImpl
		extends BaseL2capConnection
{
	/** The opaque handle. */
	private int handle;

	/** Our transmit MTU value. */
	private int sendMtu;

	/**
	 * The constructor used for a client connection.
	 *
	 * @param addr the peer address (without colons)
	 * @param master the master indication
	 * @param psm the protocol/service multiplexor
	 * @param receiveMtu the receive MTU size
	 * @param transmitMtu the transmit MTU
	 * @param authenticate indicate authentication
	 * @param encrypt indicate Encryption
	 * @param mode the I/O mode
	 * @exception IOException thrown on failure
	 */
	
	public L2CAPConnectionImpl(String addr, boolean master, int psm,
			int receiveMtu, int transmitMtu, boolean authenticate, boolean encrypt, int mode)
		throws IOException
	{
		// The base class keeps the requested MTUs; the stack's own transmit MTU is known only
		// after registerConnection.
		super(psm, receiveMtu, transmitMtu, mode);
		
		/* connect to the peer */
		handle = connect(CDCUtil.addColons(addr), psm, receiveMtu, transmitMtu);
		// Checked before open, so a failed connect never reaches open or registration. The
		// negative value becomes a BluetoothConnectionException reason.
		CDCUtil.checkBluetoothResult(handle);

		try {
			// open takes the address without colons; only the stack call uses the colon form.
			open(addr, master, authenticate, encrypt);
		}
		catch(IOException e) {
			// No object owns the connected handle yet, so it is closed here, as the notifier
			// closes an accepted one.
			CDCUtil.close(handle);
			throw e;
		}

		/* query the transmit MTU and register the connection */
		registerConnection();
	}

	/**
	 * Make necessary stack calls to create and connect an L2CAP link.
	 *
	 * @param address the peer address
	 * @param psm the protocol/service multiplexor
	 * @param receiveMtu the receive MTU size
	 * @param transmitMtu the transmit MTU
	 */
	
	private static native int connect(String address,
			int psm, int receiveMtu, int transmitMtu);

	/**
	 * The constructor used for an accepted connection.  The low-level
	 * connection is established and passed here.
	 *
	 * @param handle the stack connection handle
	 * @param addr the peer address (without colons)
	 * @param master true if connection is to master
	 * @param psm the protocol/service multiplexor
	 * @param receiveMtu the receive MTU size
	 * @param transmitMtu the transmit MTU
	 * @param authenticate indicate authentication
	 * @param encrypt indicate Encryption
	 * @param mode the I/O mode
	 * @exception IOException thrown on failure
	 */
	
	public L2CAPConnectionImpl(int handle, String addr, boolean master, int psm,
			int receiveMtu, int transmitMtu, boolean authenticate, boolean encrypt, int mode)
		throws IOException
	{
		// The handle comes from an accept that already succeeded; the notifier closes it if this
		// constructor throws.
		super(psm, receiveMtu, transmitMtu, mode);

		/* take a note of the handle for stack calls */
		this.handle = handle;

		open(addr, master, authenticate, encrypt);

		/* query the transmit MTU and register the connection */
		registerConnection();
	}

	/**
	 * Register the connection with the protocol stack, having
	 * queried the transmit MTU.
	 */
	
	private void registerConnection()
	{
		// sendMtu must be set before the connection is registered, because stackSend truncates
		// every packet to it.
		sendMtu = getTransmitMTU(handle);

		L2capRegistry.addConnection(this);
	}

	/**
	 * Get the transmit MTU for the connection.
	 *
	 * @return the MTU value
	 * @exception IOException thrown on error
	 */

	public int getTransmitMTU()
		throws IOException
	{
		// A transmitMTU of -1 means none was requested, so the stack value is used; otherwise the
		// smaller of the two applies. Example: requested 672 with a stack MTU of 1024 gives 672.
		ensureOpen();

		/* return the lowest of the requested and the stack MTU */
		return transmitMTU == -1 ? sendMtu : Math.min(transmitMTU, sendMtu);
	}

	/**
	 * The actual stack call to find the connection MTU.
	 *
	 * @param handle the opaque handle
	 * @return the MTU value
	 */

	private native int getTransmitMTU(int handle);

	/**
	 * Get the receive MTU for the connection.
	 *
	 * @return the MTU value
	 * @exception IOException thrown on error
	 */

	public int getReceiveMTU()
		throws IOException
	{
		// Not cached; the stack is asked on every call.
		ensureOpen();

		/* ask the stack */
		return getReceiveMTU(handle);
	}

	/**
	 * The actual stack call to find the connection MTU.
	 *
	 * @param handle the opaque handle
	 * @return the MTU value
	 */

	private native int getReceiveMTU(int handle);

	/**
	 * Send data on the link.
	 * 
	 * @param data the data array
	 * @exception IOException thrown on error
	 */
	
	public void stackSend(byte[] data)
		throws IOException
	{
		// Bytes beyond sendMtu are dropped, not sent in a second packet. Example: a 1000-byte
		// array with sendMtu 672 sends only the first 672 bytes.
		int len = data.length;

		/* truncate the length to our stated MTU */
		if(len > sendMtu)
			len = sendMtu;

		CDCUtil.throwIfError(send(handle, data, len), "send");
	}

	/**
	 * The actual stack call to send data.
	 *
	 * @param handle the opaque handle
	 * @param data the data array
	 * @param len the number of octets
	 * @return negative on error
	 */

	private static native int send(int handle, byte[] data, int len);

	/**
	 * Receive data on the link.
	 *
	 * @param data the data array
	 * @return the number of bytes received
	 * @exception IOException thrown on error
	 */
	
	public int stackReceive(byte[] data)
		throws IOException
	{
		// Errors are checked before the end-of-stream test, so a negative result is an IOException
		// and only exactly zero means EOF.
		int ret = receive(handle, data);

		CDCUtil.throwIfError(ret, "receive");

		/* zero bytes indicates the end of the stream */
		if(0 == ret)
			throw new EOFException();

		return ret;
	}

	/**
	 * The actual stack call to receive data.
	 *
	 * @param handle the opaque handle
	 * @param data the data array
	 * @return the number of bytes received
	 */

	private static native int receive(int handle, byte[] data);

	/**
	 * Return an indication that data is available to be read.
	 *
	 * @return true if data is available to be read
	 * @exception IOException thrown on failure
	 */

	public boolean ready()
		throws IOException
	{
		ensureOpen();

		/* get the input available count */
		int num = CDCUtil.available(handle);

		CDCUtil.throwIfError(num, "ready");

		// Zero available gives false without an error.
		return 0 < num;
	}

	/**
	 * Close the connection.
	 * @exception IOException thrown on failure
	 */

	public void close()
		throws IOException
	{
		// Only the first close does any work; later calls return at once.
		if(!isClosed()) {
			// Marked closed before the stack close, so a repeated call returns at once even if the
			// stack close fails.
			markClosed();

			L2capRegistry.removeConnection(this);
			int ret = CDCUtil.close(handle);
			
			// The base class is closed even when the stack close failed; that error is thrown only
			// afterwards.
			super.close();
			 
			CDCUtil.throwIfError(ret, "close");
		}
	}
}
