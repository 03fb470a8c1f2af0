package javax.bluetooth;

import com.soltaren.impronto.ImprontoLocalDevice;

import javax.microedition.io.Connection;

/**
 * JSR-82 local device facade. Every call delegates to an ImprontoLocalDevice obtained once.
 */
public class LocalDevice {

	private static LocalDevice instance;

	private ImprontoLocalDevice impl;
	
	/**
	 * If this throws, instance stays null and the next getLocalDevice call tries again.
	 */
	private LocalDevice() throws BluetoothStateException {
		impl = ImprontoLocalDevice.getImprontoLocalDevice(true);
	}
	
	/** get the one and only instance of this stack, creating it on first use. */
	public static LocalDevice getLocalDevice() throws BluetoothStateException {
		// Created on first use, and again after a shutdown dropped the device. Other handlers call this only to make sure the device exists.
		if (instance == null || ImprontoLocalDevice.getCurrentDevice() == null) {
			instance = new LocalDevice();
		}
		return instance;
	}
	
	/** get the platform's discovery agent. */
	public DiscoveryAgent getDiscoveryAgent() {
		return DiscoveryAgent.getInstance();
	}
	
	/** get local device name. */
	public String getFriendlyName() {
		return impl.getFriendlyName();
	}
	
	/** get local device class. */
	public DeviceClass getDeviceClass() {
		return impl.getDeviceClass();
	}
	
	/** set device to be discoverable. */
	public boolean setDiscoverable(int mode) throws BluetoothStateException {
		return impl.setDiscoverableMode(mode);
	}
	
	/**
	 * Static, so it never forces creation of the local device.
	 */
	public static String getProperty(String name) {
		return ImprontoLocalDevice.getProperty(name);
	}
	
	/** get our current visibility to other devices. */
	public int getDiscoverable() {
		return impl.getDiscoverable();
	}
		
	/** get local device address. */
	public String getBluetoothAddress() {
		return impl.getBluetoothAddress();
	}

	/**
	 * For a notifier, returns its service record. The btgoep handler edits this record in place.
	 */
	public ServiceRecord getRecord(Connection notifier) {
		return impl.getServiceRecord(notifier);
	}

	public void updateRecord(ServiceRecord srvRecord) 
	throws ServiceRegistrationException  {
		impl.updateRecord(srvRecord);
		
	}

}
