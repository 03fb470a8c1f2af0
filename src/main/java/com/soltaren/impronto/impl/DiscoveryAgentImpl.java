package com.soltaren.impronto.impl;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;

import unnamed.ServiceSearchTransaction;
import unnamed.DiscoveryAgentBase;
import unnamed.DeviceInquiryTransaction;
import unnamed.PeerDirectory;

/**
 * This class implements device inquiry and service search on the stack.
 * An inquiry and a service search never run at the same time.
 */
		
public final class DiscoveryAgentImpl extends DiscoveryAgentBase {
	/* A default singleton instance. */
	private static DiscoveryAgentImpl instance = new DiscoveryAgentImpl();

	/** Inquiry time passed to the stack. */
	private static int inquiryTime = Integer.getInteger("bluetooth.inquiry.time",
			new Integer(8)).intValue();

	/** Indication that an inquiry is in progress. */
	private boolean inquiring;

	/** Indication that a service search is in progress. */
	private boolean searching;

	/**
	 * Creates a new object
	 */
	private DiscoveryAgentImpl() 
	{
		// Both flags start clear. Together they keep an inquiry and a service search from running
		// at the same time.
		inquiring = false;
		searching = false;
	}

	/**
	 * Returns a Singleton instantiation of this platform's
	 * DiscoveryAgentImpl object.
	 * @return The platform's DiscoveryAgentImpl instance.
	 */
	public static DiscoveryAgentImpl getInstance() {
		// Built when the class loads, so every caller shares the one pair of inquiring and
		// searching flags.
		return instance;
	}
	
	/** 
	 * Return those devices that are considered to be preknown.
	 *
	 * @return the list of remote peers
	 */
	
	public RemoteDevice[] getKnownDevices() {
		return PeerDirectory.getInstance().getRemoteDevices();
	}

	/** 
	 * Start a device inquiry.
	 * @param inquiryType either GIAC (general) or LIAC (limited)
	 * @param listener the inquiry/search listener
	 * @return a token object
	 * @exception BluetoothStateException thrown on error
	 */
	
	public DeviceInquiryTransaction createInquiry(int inquiryType, DiscoveryListener listener)
		throws BluetoothStateException
	{
		// The returned thread is not started here; the caller must start it.
		return new DeviceInquiryTransactionImpl(inquiryType, listener);
	}

	/**
	 * The actual stack call to request a device inquiry.
	 *
	 * @param inquiryType either GIAC (general) or LIAC (limited)
	 * @param inquiryTime the duration of the inquiry
	 * @param listener an object to which responses will be sent by
	 * delegation
	 * @return the stack result
	 */

	private static native int inquire(int inquiryType,
			int inquiryTime, DelegatingListener listener);
	
	/**
	 * The actual stack call to cancel a device inquiry.
	 * @return zero on success
	 */

	private static native int cancelInquiry();
	
	/**
	 * Set the inquiring state of the device.
	 * @param val true if the device is now inquiring
	 */

	private synchronized void setInquiring(boolean val)
	{
		// notifyAll wakes any service search blocked in waitForInquiry.
		inquiring = val;
		notifyAll();
	}

	/**
	 * Wait for the inquiring state to clear.
	 */
 
 	private synchronized void waitForInquiry()
	{
		// The loop is needed because wait can return on any state change. Interrupts are
		// swallowed, so this only returns once the flag is clear.
		while(inquiring) {
			try {
				wait();
			}
			catch(InterruptedException e) {
				/* loop */
			}
		}
	}

	/**
	 * Set the searching state of the device.
	 * @param val true if the device is now searching
	 */

	private synchronized void setSearching(boolean val)
	{
		searching = val;
		notifyAll();
	}
	
	/**
	 * Wait for the searching state to clear.
	 */
 
 	private synchronized void waitForSearch()
	{
		// Same pattern as waitForInquiry: interrupts are ignored and only a clear flag ends the
		// wait.
		while(searching) {
			try {
				wait();
			}
			catch(InterruptedException e) {
				/* loop */
			}
		}
	}

	/**
	 * Start a service search.
	 *
	 * @param trId the transaction identifier
	 * @param attrSet the list of attributeIds to be retrieved
	 * @param uuidSet the list of UUIDs by which services are to be searched
	 * @param remoteDevice the related remote device
	 * @param listener the search/inquiry listener
	 * @return the search transaction thread
 	 * @exception BluetoothStateException thrown on error
	 */

	public ServiceSearchTransaction createSearchTransaction(int trId,
				int[] attrSet, UUID[] uuidSet, RemoteDevice remoteDevice,
				DiscoveryListener listener)
		throws BluetoothStateException
	{
		// As with inquiries, the returned thread is not started here.
		return new ServiceSearchTransactionImpl(
				trId, attrSet, uuidSet, remoteDevice, listener);
	}
	
	/**
	 * The actual stack call to request a service search.
	 *
	 * @param addr the remote server address
	 * @param attrSet the list of attributeIds to be retrieved
	 * @param uuids the list of UUIDs by which services are to be
 	 * searched
	 * @param callback an object to which responses will be sent by
	 * delegation
	 */

	private static native void searchServices(String addr,
			int[] attrSet, UUID[] uuids, DelegatingListener callback);

	/**
	 * This class represents a thread which handles a device inquiry transaction.
	 */
	 
	private final class DeviceInquiryTransactionImpl
		extends Thread
		implements DeviceInquiryTransaction
	{
		/** The access code parameter. */
		private int accessCode;
		
		/** The associated API listener. */
		private DiscoveryListener listener;
	
		/** Indication that the transaction has been cancelled. */
		private boolean cancelled;
	
		/**
		* Create the thread responsible for handling a device inquiry.
		*
		* @param accessCode GIAC for general access, LIAC for limited access
		* @param listener the object to which result events should be sent
		*/
		
		public DeviceInquiryTransactionImpl(int accessCode,
						DiscoveryListener listener) 
		{
			cancelled = false;
			this.accessCode = accessCode;
			this.listener = listener;
		}
		
		/**
		 * Run the device inquiry. This involves a stack call, which should
		 * return on completion of the inquiry, or a cancel call.
		 */

		public void run() {
			/* wait for any service search to finish */
			synchronized(DiscoveryAgentImpl.this) {
				// The wait and the flag update happen under one lock, so no search can start
				// between the check and the set. The lock is reentrant, so the synchronized
				// helpers can run inside it.
				waitForSearch();
				setInquiring(true);
			}

			// Blocks until the stack finishes the inquiry or stopInquiry cancels it; the stack
			// result is not used.
			runInquiry(accessCode, getInquiryTime(),
					new DelegatingListener(listener));

			// Cleared before the listener is told, so a waiting search may start while
			// inquiryCompleted runs.
			setInquiring(false);			

			// The completion code depends only on whether cancel got a zero from stopInquiry.
			listener.inquiryCompleted(cancelled
					? DiscoveryListener.INQUIRY_TERMINATED
					: DiscoveryListener.INQUIRY_COMPLETED);
		}
	
		/**
		 * Cancel the inquiry.
		 *
		 * @return true if the stack cancelled the inquiry
		 */

		public boolean cancel() {
			// Only a zero from the stack counts as a cancel; a failed cancel sets the flag back to
			// false.
			cancelled = 0 == stopInquiry();
			return cancelled;
		}
		
		/**
		* Return the cancelled indication.
		*
		* @return true if the inquiry has been cancelled
		*/
		
		public boolean isCancelled() {
			// Returns the same flag that cancel sets.
			return cancelled;
		}
		
		/**
		* Provide access to the listener.
		*
		* @return the listener
		*/
		
		public DiscoveryListener getListener() {
			return listener;
		}
		
	}
	
	/**
	 * This class represents a thread which runs a service search transaction.
	 */
	 
	final class ServiceSearchTransactionImpl
		extends Thread
		implements ServiceSearchTransaction
	{
		/** The transaction id. */
		private int transactionId;
	
		/** The array of attribute identifiers. */
		private int[] attrSet;
	
		/** The array of constraint UUIDs. */
		private UUID[] uuids;
		
		/** The remote device. */
		private RemoteDevice device;
		
		/** The notified discovery listener.*/
		private DiscoveryListener listener;
		
		/** Indication that the transaction has been cancelled. */
		private boolean cancelled;
	
		/** 
		 * Create a service search transaction instance.
		 *
		 * @param trId the transaction identifier
		 * @param attrSet the list of attributeIds to be retrieved
		 * @param uuids the list of UUIDs by which services are to be searched
		 * @param remoteDevice the remote device to be searched
		 * @param listener the listener used to convey results
		 */
	
		public ServiceSearchTransactionImpl(int trId, int[] attrSet,
				UUID[] uuids, RemoteDevice remoteDevice,
				DiscoveryListener listener)
		{
			cancelled = false;
			
			transactionId = trId;
			this.attrSet = attrSet;
			this.uuids = uuids;
			device = remoteDevice;
			this.listener = listener;
		}
	
		/**
		 * Return the transaction ID.
		 *
		 * @return the transaction ID
		 */
	
		public int getTransactionId() {
			// This is the id DelegatingListener passes to the API listener.
			return transactionId;
		}
	
		/**
		 * Return the cancelled indication.
		 *
		 * @return true if the search has been cancelled
		 */
	
		public boolean isCancelled() {
			// DelegatingListener reads this to report SERVICE_SEARCH_TERMINATED.
			return cancelled;
		}
	
		/**
		 * Cancel the service search.
		 * @return true - always
		 */
		
		public boolean cancel() {
			/* cancel the service search */
			cancelled = true;
			
			// Only the flag is set; the stack search runs on, and the flag changes only the
			// completion code reported.
			return true;
		}
	
		/**
		 * Run the service search. This involves a stack call, which should
		 * return on completion of the search.
		 */

		public void run() {
			// The callback is built before waiting, holding this transaction so it can read the id
			// and the cancelled flag.
			DelegatingListener callback =
				new DelegatingListener(device, this, listener);

			/* convert the address to colon notation */
			String address = CDCUtil.addColons(device.getBluetoothAddress());

			/* wait for any inquiry to finish */
			synchronized(DiscoveryAgentImpl.this) {
				// Same pattern as the inquiry: wait and set the flag under one lock.
				waitForInquiry();
				setSearching(true);
			}

			/* run the actual service search stack call */
			searchServices(address, attrSet, uuids, callback);

			// Cleared only after searchServices returns, which releases any inquiry waiting in
			// waitForSearch.
			setSearching(false);
		}
	}

	/**
	 * Return the inquiry time.
	 *
	 * @return the inquiry time - 8 by default.
	 */

	public static int getInquiryTime() {
		// Read once at class load from the system property bluetooth.inquiry.time. The value is 8
		// if the property is absent or not a number.
		return inquiryTime;
	}

	/**
	 * Actually run the inquiry.
	 *
	 * @param accessCode the access code
	 * @param inquiryTime the inquiry time
	 * @param callback the call back class
	 */

	public static int runInquiry(int accessCode,
			int inquiryTime, DelegatingListener callback)
	{
		return inquire(accessCode, inquiryTime, callback);
	}

	/**
	 * Actually stop the inquiry.
	 *
	 * @return 0 on success
	 */

	public static int stopInquiry()
	{
		// Returns 0 on success; cancel relies on that value.
		return cancelInquiry();
	}

	/**
	 * Actually run the service search.
	 *
	 * @param address the peer address
	 * @param attrSet the list of attributeIds to be retrieved
	 * @param uuidSet the list of UUIDs by which services are to
	 * be searched
	 * @param callback the delegating class
	 */ 

	public static void runServiceSearch(String address,
			int[] attrSet, UUID[] uuidSet, DelegatingListener callback)
	{
		searchServices(address, attrSet, uuidSet, callback);
	}
}
