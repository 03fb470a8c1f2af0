package com.soltaren.impronto.impl;

import com.soltaren.impronto.ImprontoLocalDevice;
import com.soltaren.impronto.configuration.Configuration;

import java.io.InputStream;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;

import unnamed.ConnectionRegistry;
import unnamed.ConnectionSecurity;
import unnamed.DiscoveryAgentBase;
import unnamed.EntryCache;
import unnamed.L2capStackFactory;
import unnamed.LicenseException;
import unnamed.LicenseInfo;
import unnamed.NullConnectionRegistry;
import unnamed.L2capRegistry;
import unnamed.RFCommStack;
import unnamed.RfcommRegistry;
import unnamed.ServiceRecordRegistry;
import unnamed.TypeRegistry;
import unnamed.AclLinkFactory;

/**
 * This class represents the local Bluetooth device on top of the
 * native stack library.
 */

public final class LocalDeviceImpl
	extends ImprontoLocalDevice
{
	static {
		// Loaded once when the class is initialised; a missing library throws UnsatisfiedLinkError
		// there, before any constructor runs.
		System.loadLibrary("impronto");
	}
	
	/**
	 * Create a Local Device object, checking the license and
	 * initialising the stack.
	 *
	 * @exception BluetoothStateException thrown on error
	 */

	public LocalDeviceImpl()
		throws BluetoothStateException
	{
		/* read the license file from the resources area */
		InputStream is =
			getClass().getResourceAsStream("/LinuxLicense.txt");
		
		/* ensure that we open a license */
		if(is == null)
			throw new BluetoothStateException("License not found");

		// The license resource must be at the classpath root; a null stream fails before any type
		// is registered. Both license types and formats are registered, but only the ILI11 format
		// reads the file.
		try {
			TypeRegistry.registerLicenseType("ILI11",
					"LICENSE_KEY_PLACEHOLDER_1,ILI,1.1,1.0");
			TypeRegistry.registerLicenseType("ILI12",
					"LICENSE_KEY_PLACEHOLDER_2,ILI,1.2,1.0");
			
			/* register the license formats */
			TypeRegistry.registerFormatType("ILI11", "com.soltaren.util.license.SimpleFormat");
			TypeRegistry.registerFormatType("ILI12", "com.soltaren.util.license.SimpleFormat");
			
			/* read the license with the registered format, check it, and
			 * get any error message for the result
			 */
			String errorMessage = LicenseInfo.getErrorMessage(TypeRegistry.getLicenseCode(
					TypeRegistry.findFormatType("ILI11").readRecord(is)));
			
			/* If the license is invalid, disable the library */ 
			if(null != errorMessage)
				throw new BluetoothStateException(errorMessage);
		}
		catch(LicenseException e) {
			// LicenseException is rewrapped so the constructor only ever throws
			// BluetoothStateException.
			throw new BluetoothStateException(e.toString());
		}
		
		// These defaults apply only when the base configuration has no value for the key; a
		// configured value always wins.
		Configuration cfg = new Configuration() {
			public String getProperty(String key) {
				String ret = super.getProperty(key);

				if(null != ret)
					return ret;

				// Defaults cover the two property files and the ACL link timeout. The timeout is
				// in milliseconds, since AclLinkImpl passes it to Thread.sleep. Any other unset
				// key gives null.
				if("preknown.properties".equals(key))
					return "/preknown.properties";
				
				if("peers.properties".equals(key))
					return "/peers.properties";
								
				else if ("impronto.link.timeout".equals(key))
					return "2000"; /* 2 seconds */
				else
					return null;
			}
		};

		// Installed before the stack is initialised. AclLinkImpl reads its link timeout through
		// this global configuration.
		Configuration.setConfiguration(cfg);
		
		int flags = initialise();

		// A negative result is a negated errno, shown positive; e.g. -19 gives "errno=19".
		if(0 > flags) {
			throw new BluetoothStateException("Device initialisation failed; errno="
					+ new Integer(-flags));
		}
	}
	
	/** Initialise the device object.
	 *  @return 0 on success or a negative errno value
	 */

	private native int initialise();

	/**
	 * Closes the stacks as the base class does.
	 *
	 * @param forced true to close even while connections are open
	 * @return false if connections are open and forced is false
	 */

	public boolean closeStacks(boolean forced)
	{
		return super.closeStacks(forced);
	}

	/**
	 * Stub implementation.
	 *
	 * @return true
	 */

	public boolean isConnectedPage()
	{
		return true;
	}
	
	/**
	 * Stub implementation.
	 *
	 * @return true
	 */

	public boolean isConnectedInquiry()
	{
		return true;
	}
	
	/**
	 * Return an indication that we are in page scan mode.
	 *
	 * @return true if the stack reports 0
	 */

	public boolean isConnectedPageScan()
	{
		// A zero stack result means page scan is on; any other value, errors included, gives
		// false.
		return 0 == getPageScan();
	}
	
	/**
	 * Gets the page scanning mode of the local device.
	 * 
	 * @return the stack value
	 */
	
	private native int getPageScan();

	/**
	 * Return an indication that we are in inquiry scan mode.
	 *
	 * @return true if the stack reports 0
	 */

	public boolean isConnectedInquiryScan()
	{
		// Same rule as page scan: only a zero stack result gives true.
		return 0 == getInquiryScan();
	}
	
	/**
	 * Gets the inquiry scanning mode of the local device.
	 * 
	 * @return the stack value
	 */
	
	private native int getInquiryScan();

	/**
	 * The maximum number of service discovery transactions.
	 *
	 * @return 1
	 */

	public int getMaxSdTransactions()
	{
		// A fixed value, not queried from the stack.
		return 1;
	}

	/**
	 * The maximum receive MTU.
	 *
	 * @return the maximum MTU - the maximum integer value of 16-bits
	 */

	public int getMaxReceiveMtu()
	{
		// 0xffff is 65535, the largest value a 16-bit MTU field can hold.
		return 0xffff;
	}

	/**
	 * The maximum number of connected devices.
	 *
	 * @return 7
	 */

	public int getMaxConnectedDevices()
	{
		return 7;
	}

	/**
	 * The maximum number of retrievable attributes.
	 *
	 * @return 128
	 */

	public int getMaxRetrievableAttributes()
	{
		return 128;
	}

	/**
	 * Return the master switch indication.
	 *
	 * @return the stack value
	 */

	public native boolean getBluetoothMasterSwitch();

	/**
	 * Return the API version.
	 *
	 * @return the 1.0a version string
	 */

	public String getBluetoothApiVersion()
	{
		return "1.0a";
	}

	/**
	 * Return the NullConnectionRegistry instance.
	 *
	 * @return the instance
	 */

	public ConnectionRegistry getConnectionRegistry()
	{
		return NullConnectionRegistry.getInstance();
	}

	/**
	 * Return an instantiation of the Service Database class.
	 *
	 * @return the service database
	 */

	public ServiceRecordRegistry getRecordRegistry()
	{
		return ServiceDatabaseImpl.getInstance();
	}

	/**
	 * Return the RFComm manager class.
	 *
	 * @return the RFComm manager
	 */

	public RfcommRegistry getRfcommManager()
	{
		return RFCommStack.getInstance();
	}

	/**
	 * Return the L2CAP manager class.
	 * @return the L2CAP manager
	 */

	public L2capRegistry getL2capManager()
	{
		return L2capStackFactory.getInstance();
	}

	/**
	 * Return the security manager.
	 * @return the security manager
	 */

	public ConnectionSecurity getSecurityManager()
	{
		return SecurityManagerImpl.getInstance();
	}

	/**
	 * Return the ACL link manager.
	 *
	 * @return the ACL link manager
	 */

	public EntryCache getAclLinkManager()
	{
		return AclLinkFactory.getInstance();
	}

	/**
	 * Return the mask of service classes.
	 *
	 * @return 0x0100
	 */

	public int getDeviceServiceClasses()
	{
		return 0x0100;
	}

	/**
	 * Get the device address.
	 *
	 * @return the address without colons
	 */
	
	public String getBluetoothAddress()
	{
		// The stack reports the colon form, which the API does not use; e.g. "00:11:22:33:44:55"
		// becomes "001122334455".
		return CDCUtil.removeColons(getHostAddress());
	}

	/**
	 * Stack call to get the local address.
	 *
	 * @return the colonized address
	 */
	
	private native String getHostAddress();

	/**
	 * Obtain the current discoverable setting of the local device.
	 *
	 * @return the discovery setting
	 */
	
	public native int getDiscoverable();
	
	/**
	 * Set the current discoverable setting.
	 *
	 * @param mode the discovery mode
	 * @return 0 on success
	 */
	
	private native int setDiscoveryMode(int mode);
	
	/**
	 * Wrap the stack call to set the discoverable mode.
	 *
	 * @param discoverable the discoverable value
	 * @return true if the stack call succeeded
	 * @return false if it failed
	 */

	public boolean setDiscoverableMode(int discoverable)
		throws BluetoothStateException
	{
		// The access code is recorded before the stack call and is kept even if the stack call
		// fails.
		setAccessCode(discoverable);
		return 0 == setDiscoveryMode(discoverable);
	}

	/**
	 * Set the supported service classes.
	 *
	 * @param serviceClasses the service classes
	 */

	public native void setDeviceServiceClasses(int serviceClasses);

	/**
	 * Get the class of device value from the stack.
	 * @return the CoD value
	 */

	private native int getDeviceClassAsInt();

	/**
	 * Obtain the class of device for the local BT device.
	 *
	 * @return the device class
	 */
	
	public DeviceClass getDeviceClass()
	{
		return new DeviceClass(getDeviceClassAsInt());
	}

	/**
	 * Get the friendly name of the device.
	 */
	
	public native String getFriendlyName();
	
	/**
	 * Return the discovery agent implementation.
	 */

	public DiscoveryAgentBase getDiscoveryAgent()
	{
		return DiscoveryAgentImpl.getInstance();
	}
}
