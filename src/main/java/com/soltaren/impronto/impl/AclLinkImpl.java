package com.soltaren.impronto.impl;

import com.soltaren.impronto.configuration.Configuration;

import javax.bluetooth.BluetoothConnectionException;

import unnamed.AclLinkFactory;
import unnamed.SecurePeer;

/**
 * This class represents an ACL link to a peer device.
 * It is linked to the local stack via an opaque handle.
 */

public final class AclLinkImpl extends SecurePeer {
	/** The opaque handle. */
	private int handle;

	/** The peer address. */
	private String address;

	/** Indication that the timeout thread is active. */
	private boolean timeoutPending;
	
	/** The tidyup timeout value. */
	private int timeout = -1;
	
	/**
	 * Create a link.
	 * @param addr the peer address (without colons)
	 * @param master indicate the master role (ignored)
	 * @exception BluetoothConnectionException thrown on failure
	 */

	public AclLinkImpl(String addr, boolean master)
		throws BluetoothConnectionException
	{
		// super receives the address without colons; the colon form is kept separately because
		// every stack call here takes that form.
		super(addr);

		/* convert the address to colon notation */
		address = CDCUtil.addColons(addr);

		/* look up the link handle for the address */
		handle = findHandle(address);
		// A negative handle means the stack has no link to this peer. It is turned into a
		// BluetoothConnectionException reason, so no object is ever built around a failed handle.
		CDCUtil.checkBluetoothResult(handle);
	}
	
	/** 
	 * Return the role indication for this link.
	 * @return true if this device is the master of the link.
	 */
	
	public boolean isMaster() {
		// Only a strictly positive stack result counts, so zero and negative error values both
		// give false.
		return 0 < isMaster(address);
	}

	/** 
	 * Authenticate the link.
	 * @return true if the authentication succeeded
	 */
	
	public boolean authenticate() {
		// Success here is exactly zero, unlike the state queries. Any other value, positive ones
		// included, gives false.
		return 0 == authenticate(address);
	}

	/**
	 * Set the encryption of the link.
	 * @param enable the encryption value
	 * @return true if encryption set successfully
	 */

	public boolean setEncrypted(boolean enable) {
		// Zero is success; any other stack result gives false.
		return 0 == encrypt(address, enable);
	}
	
	/** 
	 * Return the encrypted indication for this link.
	 * @return true if the link is encrypted
	 */
	
	public boolean isEncrypted() {
		return 0 < isEncrypted(address);
	}

	/** 
	 * Return the authenticated indication for this link.
	 * @return true if the link is authenticated
	 */
	
	public boolean isAuthenticated() {
		return 0 < isAuthenticated(address);
	}
	
	/**
	 * Indicate that the last connection in the peer's connection table
	 * has been closed.  Start a timer thread which will disconnect the
	 * link if it has not been re-established in a short time.
	 */
	
	public void onLastConnectionClosed() {
		// Set before the timer starts, so an isSameLink call during the sleep can clear it and stop
		// the delayed disconnect.
		timeoutPending = true;

		// -1 means the timeout has not been read yet. It is read from the configuration once, on
		// first use, and kept. A missing or non-numeric property makes parseInt throw
		// NumberFormatException here.
		if(-1 == timeout) {
			String tmo = Configuration.getConfiguration().getProperty("impronto.link.timeout");
			timeout = Integer.parseInt(tmo);
		}

		// With the default of 2000 the link is dropped two seconds after the last connection
		// closes, unless isSameLink cancels first. Zero or less disconnects at once on the calling
		// thread.
		if(0 < timeout) {
			new Thread() {
				public void run() {
					try {
						Thread.sleep(timeout);
					}
					catch(InterruptedException e) {
						// An interrupted timer gives up without disconnecting.
						return;
					}

					// The flag is checked under the same object lock that isSameLink and
					// disconnect take, so a cancel and the delayed disconnect cannot interleave.
					synchronized(AclLinkImpl.this) {
						if(timeoutPending)
							disconnect();
					}
				}
			}.start();
		} else {
			disconnect();
		}
	}


	/**
	 * Check that the link still has the same handle, and if so cancel
	 * any pending disconnection.
	 * @return true if the handle is unchanged
	 */
	
	public synchronized boolean isSameLink() {
		// A different handle means the stack now holds another link for this address. In that case
		// the pending disconnect is not cancelled.
		boolean ret = handle == findHandle(address);
		
		if(ret)
			timeoutPending = false;

		return ret;
	}

	/**
	 * Make necessary stack calls to disconnect the ACL link.
	 */
	
	public synchronized void disconnect() {
		// The factory entry is removed only when the stack reports the close succeeded; on failure
		// the entry stays.
		if(0 == close(handle)) {
			AclLinkFactory.getInstance().removeEntry(getAddress());
		}
	}
			
	/**
	 * Find the connection handle to a device from its address.
	 *
	 * @param addr the peer address
	 * @return an opaque handle, negative on failure
	 */
	
	private static native int findHandle(String addr);

	/**
	 * Check the role of the connection.
	 *
	 * @param addr the peer address
	 * @return >0 if the device is the master
	 */
	
	private static native int isMaster(String addr);

	/**
	 * Set encryption.
	 *
	 * @param addr the peer address
	 * @param val the encryption value
	 * @return 0 on success
	 */
	
	private static native int encrypt(String addr, boolean val);

	/**
	 * Authenticate the connection.
	 *
	 * @param addr the peer address
	 * @return 0 on success
	 */
	
	private static native int authenticate(String addr);

	/**
	 * Check to see if the connection is encrypted.
	 *
	 * @param addr the peer address
	 * @return >0 if the link is encrypted
	 */
	
	private static native int isEncrypted(String addr);

	/**
	 * Check to see if the connection is authenticated.
	 *
	 * @param addr the peer address
	 * @return >0 if the link is authenticated
	 */
	
	private static native int isAuthenticated(String addr);

	/**
	 * Close the connection.
	 *
	 * @param handle the opaque handle
	 * @return 0 on success
	 */

	private static native int close(int handle);

}
