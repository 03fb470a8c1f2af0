package com.soltaren.impronto.util;

import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/**
 * Listener that collects devices from an inquiry. Once searchServices(int[], UUID[]) has set the
 * search parameters, it also starts a service search on each device found when the inquiry ends.
 * Concurrent searches are capped at bluetooth.sd.trans.max.
 */
public class DiscoveryAdapter implements DiscoveryListener {

	private LocalDevice localDevice;
	private DiscoveryAgent discoveryAgent;
	private boolean inquiring;
	private Vector devices=new Vector();
	private Vector services=new Vector();
	private UUID[] searchUuids;
	private int[] searchAttributeIds;
	private Hashtable pendingSearches=new Hashtable();
	private int maxTransactions;
	private int searched;

	/**
	 * One per search transaction. Records grow batch by batch until setCompleted.
	 */
	public class ServiceSearchAdapter {
		
		private ServiceRecord[] records=new ServiceRecord[0];
		private boolean completed=false;
		private RemoteDevice device;
		
		public ServiceSearchAdapter(RemoteDevice device) {
			this.device=device;
		}
		public RemoteDevice getDevice() {
			return device;
		}
		/**
		 * Wakes on the first notify, which appendRecords also sends, so a blocking call can return
		 * only the batches seen so far.
		 */
		public synchronized ServiceRecord[] getRecords(boolean blocking) {
			if (!completed && blocking) {
				try {
					wait();
				} catch (InterruptedException e) {}
			}
			return records;
		}
		public synchronized boolean isSearching() {
			return !completed;
		}
		public synchronized void setCompleted() {
			completed=true;
			notifyAll();
		}
		/**
		 * Builds a new array, so arrays already handed out by getRecords do not change.
		 */
		public synchronized void appendRecords(ServiceRecord[] nr) {
			ServiceRecord[] r=new ServiceRecord[records.length+nr.length];
			System.arraycopy(records, 0, r, 0, records.length);
			System.arraycopy(nr, 0, r, records.length, nr.length);
			records=r;
			notifyAll();
		}
	}
	
	public DiscoveryAdapter() throws BluetoothStateException {
		localDevice=LocalDevice.getLocalDevice();
		// The property must parse as an int, or the constructor throws NumberFormatException.
		maxTransactions=Integer.parseInt(LocalDevice.getProperty("bluetooth.sd.trans.max"));
		discoveryAgent=localDevice.getDiscoveryAgent();
	}

	public boolean startInquiry(int accessCode) throws BluetoothStateException {
		inquiring=discoveryAgent.startInquiry(accessCode, this);
		return inquiring;
	}

	public boolean cancelInquiry() {
		if (inquiring) {
			inquiryCompleted(INQUIRY_COMPLETED);
			return discoveryAgent.cancelInquiry(this);	
		} else {
			return true;
		}
	}

	public synchronized Vector waitDevices() {
		if (inquiring) {
			try {
				wait();
			} catch (InterruptedException e) {}
			
		}
		return devices;
	}

	public synchronized Vector waitServices() {
		// Returns only when the inquiry has finished and no search transaction is pending.
		// inquiryCompleted and serviceSearchCompleted send the wake-ups.
		while (inquiring || pendingSearches.size()>0) {
			try {
				wait();
			} catch (InterruptedException e) {}
		}
		return services;
	}

	public synchronized boolean isInquiring() {
		return inquiring;
	}

	private synchronized void waitForSearchSlot() {
		// wait releases this monitor, so serviceSearchCompleted can free a slot and notify.
		while (pendingSearches.size()>=maxTransactions) {
			try {
				wait();
			} catch (InterruptedException e) {}
		}
	}
	
	public synchronized void searchServices(UUID[] uuidSet) {
		searchServices(null, uuidSet);
	}

	/**
	 * Only stores the parameters; inquiryCompleted applies them to each device found. A null
	 * uuidSet turns the automatic search off.
	 */
	public synchronized void searchServices(int[] attrSet, UUID [] uuidSet) {
		searchAttributeIds=attrSet;
		searchUuids=uuidSet;
	}

	public synchronized ServiceSearchAdapter searchServices(int[] attrSet, UUID [] uuidSet, RemoteDevice device) throws BluetoothStateException {
		waitForSearchSlot();
		Integer transId=new Integer(discoveryAgent.searchServices(attrSet, uuidSet, device, this));
		ServiceSearchAdapter adapter=new ServiceSearchAdapter(device);
		pendingSearches.put(transId, adapter);
		return adapter;
	}

	public synchronized ServiceSearchAdapter searchServices(UUID [] uuidSet, RemoteDevice device) throws BluetoothStateException {
		waitForSearchSlot();
		Integer transId=new Integer(discoveryAgent.searchServices(null, uuidSet, device, this));
		ServiceSearchAdapter adapter=new ServiceSearchAdapter(device);
		pendingSearches.put(transId, adapter);
		return adapter;
	}

	public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
		synchronized (devices) {
			devices.addElement(remoteDevice);
		}
		synchronized (this) {
			notifyAll();
		}
	}

	public synchronized void inquiryCompleted(int discType) {
		// The automatic searches start once the inquiry is over: a search waits for the inquiry to
		// end, so a search started from deviceDiscovered held the only slot the next one waited for.
		while (searched<devices.size()) {
			RemoteDevice remoteDevice=(RemoteDevice)devices.elementAt(searched++);
			// A failed automatic search is dropped so that the other devices are still searched.
			try {
				if (searchUuids!=null) {
					if (searchAttributeIds==null)
						searchServices(searchUuids, remoteDevice);
					else {
						searchServices(searchAttributeIds, searchUuids, remoteDevice);
					}
				}
			} catch (Exception e) {}
		}
		inquiring=false;
		notifyAll();
	}

	public synchronized void servicesDiscovered(int transId, ServiceRecord[] sRecord) {
		Integer i=new Integer(transId);
		ServiceSearchAdapter adapter=(ServiceSearchAdapter)pendingSearches.get(i);
		adapter.appendRecords(sRecord);
	}

	public void serviceSearchCompleted(int transID, int respCode) {

		Integer i=new Integer(transID);
		ServiceSearchAdapter adapter;
		ServiceRecord[] records;

		synchronized (this) {
			// Under this lock, as servicesDiscovered: searchServices enters the transaction in
			// pendingSearches only after the search has started, and a search can end first.
			// The transaction leaves the pending table and its final records are copied into
			// services under the one lock, so waitServices never sees one without the other.
			adapter=(ServiceSearchAdapter)pendingSearches.remove(i);
			adapter.setCompleted();
			records=adapter.getRecords(false);
			for (int n=0; n<records.length; n++)
				services.addElement(records[n]);
			notifyAll();
		}
	}
}
