package com.soltaren.impronto.impl;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

import unnamed.ServiceSearchTransaction;
import unnamed.RemoteServiceRecord;
import unnamed.SecurePeer;

/**
 * This class delegates discovery events from the underlying
 * stack to the API listener.
 */

public final class DelegatingListener
{
	/** The API discovery listener. */
	private DiscoveryListener listener;

	/** The current remote device. */
	private RemoteDevice remoteDevice;

	/** The service search transaction. */
	private ServiceSearchTransaction searchTransaction;

	/** The list of discovered service records. */
	private Vector records;

	/**
	 * Create a delegating listener.
	 *
	 * @param listener the API listener
	 */

	public DelegatingListener(DiscoveryListener listener)
	{
		// This constructor leaves remoteDevice, searchTransaction and records null. Instances
		// built this way may only receive deviceDiscovered; the service callbacks need the
		// three-argument constructor.
		this.listener = listener;
	}

	/**
	 * Notify a device discovery event to the API listener.
	 *
	 * @param address the remote device address
	 * @param deviceClass the class of device
	 * @exception IOException thrown on error
	 */

	public void deviceDiscovered(String address, int deviceClass)
		throws IOException
	{
		/* construct the RemoteDevice object */
		RemoteDevice device = SecurePeer.createDevice(CDCUtil.removeColons(address));
	
		/* generate the class of device */
		DeviceClass devClass = new DeviceClass(deviceClass);

		/* notify the API listener */
		listener.deviceDiscovered(device, devClass);
	}

	/**
	 * Create a delegating listener.
	 *
	 * @param remoteDevice the related remote device
	 * @param searchTransaction the search in progress
	 * @param listener the API listener
	 */

	public DelegatingListener(RemoteDevice remoteDevice, ServiceSearchTransaction searchTransaction,
			DiscoveryListener listener)
	{
		// Chained so the listener field is set the same way for both kinds of instance. Each
		// search starts with an empty record list.
		this(listener);
		this.remoteDevice = remoteDevice;
		this.searchTransaction = searchTransaction;
		this.records = new Vector();
	}

	/**
	 * Record a discovered service.
	 *
	 * @param recHandle the record handle
	 * @param attrSet the list of attributeIds
	 * @param attrList the list of attribute values
	 */

	public void serviceDiscovered(int recHandle, int[] attrSet, DataElement[] attrList)
	{
		/* create a record */
		ServiceRecord record = new RemoteServiceRecordImpl(remoteDevice,
				recHandle, attrSet, attrList);

		/* buffer the record */
		records.addElement(record);
	}

	/**
	 * Notify service discovery completion to the API listener.
	 *
	 * @param respCode the response code
	 */

	public void serviceSearchCompleted(int respCode)
	{
		/* get the transaction id from the transaction object */
		int transId = searchTransaction.getTransactionId();
		// The transaction id comes from getTransactionId. If isCancelled reports the search cancelled,
		// completion is given as SERVICE_SEARCH_TERMINATED, whatever respCode the stack sent.
		int num = records.size();

		// Records are buffered during the search and delivered in one batch. When none were found,
		// servicesDiscovered is skipped and the listener only sees the completion.
		if(0 < num) {

			/* convert the list of records */
			ServiceRecord[] list = new ServiceRecord[num];

			// Copied into a typed array because the Vector holds plain Objects.
			for (int i=0; i<num; i++) {
				list[i] = (ServiceRecord)records.elementAt(i);
			}

			/* notify discovery of services */
			listener.servicesDiscovered(transId, list);
		}

		/* determine the completion code */
		int code = searchTransaction.isCancelled()
			? DiscoveryListener.SERVICE_SEARCH_TERMINATED
			: respCode;

		/* notify completion */
		listener.serviceSearchCompleted(transId, code);
	}

	/**
	 * The actual implementation of the stack call to retrieve the
	 * attribute values.
	 *
	 * @param devAddr the address
	 * @param recHandle the record handle
	 * @param attrIds the list of attributeIds to be retrieved
	 * @return an array of DataElement objects
	 */

        private static native DataElement[] stackGetAttributeValues(
			String devAddr, int recHandle, int[] attrIds);

	/**
	 * Act as the conduit between the RemoteServiceRecord getAttributeValues()
	 * call and the underlying implementation.
	 *
	 * @param devAddr the address
	 * @param recHandle the record handle
	 * @param attrIds the list of attributeIds to be retrieved
	 * @return an array of DataElement objects
	 */

	public static DataElement[] fetchAttributeValues(
			String devAddr, int recHandle, int[] attrIds)
	{
		// Passes the call through to the stack unchanged; nothing is cached, so every request
		// reaches the stack.
		return stackGetAttributeValues(devAddr, recHandle, attrIds);
	}

	/**
	 * The derived service record.
	 */

	private class RemoteServiceRecordImpl extends RemoteServiceRecord {
		/** The device address. */
		private String address;

		/** The record handle. */
		private int serviceHandle;

		/**
		 * Create a search record.
		 *
		 * @param remoteDevice the device
		 * @param recHandle the record handle
		 * @param attrSet the list of attributeIds
		 * @param attrList the list of attribute values
		 */ 

		public RemoteServiceRecordImpl(RemoteDevice remoteDevice,
				int recHandle, int[] attrSet, DataElement[] attrList)
		{
			// getBluetoothAddress gives the address without colons, which the stack calls cannot
			// take, so it is converted below. attrList must be at least as long as attrSet, or
			// installing the attributes throws ArrayIndexOutOfBoundsException.
			super(remoteDevice);

			/* take a note of the record handle */
			serviceHandle = recHandle;

			/* convert the address to colon notation */
			address = CDCUtil.addColons(remoteDevice.getBluetoothAddress());

			/* install the attributes into the record */
			for(int i= 0; i < attrSet.length; ++i)
				setAttributeValueUnchecked(attrSet[i], attrList[i]);
		}

		/**
		 * Retrieve attribute values from the stack.
		 *
		 * @param attrIds the list of attributeIds to be retrieved
		 * @return an array of DataElement objects
		 */

		public DataElement[] getAttributeValues(int[] attrIds)
		{
			// Values come from the stack on every call, using the address and record handle
			// captured at construction, not the attributes installed then.
			return fetchAttributeValues(address, serviceHandle, attrIds);
		}
	}
}
