package javax.bluetooth;

import com.soltaren.impronto.ImprontoLocalDevice;

import java.io.IOException;

import javax.microedition.io.Connection;

import unnamed.DeviceFactory;
import unnamed.RemoteDeviceBase;

/*
 * Represents a stub for a remote Bluetooth device. 
 * 
 * A remote device is characterized by a Bluetooth
 * address given as a string parameter.
 * A RemoteDevice object uniquely identifies
 * the remote Bluetooth device.
 */
public class RemoteDevice {

	private String address;
	private RemoteDeviceBase impl;
	
	/** Creates a device for the given address, which must not be
	 * the local device's address.
	 */
	public RemoteDevice(String address) {
		// The address is stored upper-cased so that equals, hashCode and getBluetoothAddress
		// compare without regard to case.
		String upper = address.toUpperCase();
		// If the local device cannot be obtained, the local-address check is skipped and the
		// address is accepted.
		try {
			if (upper.equals(
				LocalDevice.getLocalDevice().getBluetoothAddress().toUpperCase())) {
				throw new IllegalArgumentException("The address is local!");
			}
		} catch (BluetoothStateException ee) {}
		this.address = upper;
		// One implementation object is kept per device, looked up by the upper-cased address.
		impl = DeviceFactory.getRemoteDevice(this.address);
	}

	/** checks if this device is trusted. */
	public boolean isTrustedDevice() {
		return impl.isTrusted();
	}
	
	/**
	 * Retrieves the user-recognized name for a remote device.
     * 
     * @param alwaysAsk In <tt>false</tt>, 
     * use a cached name, otherwise query 
     * the remote device for the name.
	 * 
	 * @return The user-recognized name for a remote device
	 * 
	 * @throws IOException if the name cannot be retrieved
	 */
	public String getFriendlyName(boolean alwaysAsk) throws IOException {
		return impl.getFriendlyName(alwaysAsk);
	}
	
	/**
	 * Retrieves the Bluetooth address for the remote device,
	 * in upper case.
	 *  
	 * @return Bluetooth address
	 */
	public final String getBluetoothAddress() {
		return address;
	}
	
	/** two devices are the same iff they have the same address. */
	public boolean equals (Object obj) {
		// instanceof is already false for null.
		if (obj != null && obj instanceof RemoteDevice) {
			return isSameDevice((RemoteDevice)obj);
		}
		return false ;	
	}

	private final boolean isSameDevice(RemoteDevice d) {        
		return ( getBluetoothAddress().equals(d.getBluetoothAddress()) );
	}

	/**
	 * Matches equals because both use the same upper-cased address.
	 */
	public int hashCode() {
		return getBluetoothAddress().hashCode();
	}
	
	/**
	 * Returns the <tt>RemoteDevice</tt> object that represents 
	 * the remote device on which the specified connection exists. 
     * 
	 * @param conn The connection used to get to the remote device. 
	 * (usually is a <tt>StreamConnection</tt>)
	 * 
	 * @return the RemoteDevice object associated with the connection
	 * @throws IOException if an I/O error occurs
	 */
	public static RemoteDevice getRemoteDevice(Connection conn) throws IOException {
		// getLocalDevice() ensures creation of the local device
		LocalDevice.getLocalDevice();
		// After getLocalDevice succeeds, the false argument asks only for an existing device. Null
		// here is reported as a BluetoothStateException.
		ImprontoLocalDevice dev = ImprontoLocalDevice.getImprontoLocalDevice(false);
		if (dev == null) {
			throw new BluetoothStateException("Couldn't get local device");
		}
		return dev.getRemoteDevice(conn);

	}
	
	/** 
     * authenticate this device.
	 * 
	 * @throws IOException
     */
	public boolean authenticate() throws IOException {
		return impl.authenticate();
	}
	
	/** authorize this connection. 
	 * @param conn the connection to authorize
	 * @throws IOException if an I/O error occurs
	 */
	public boolean authorize(Connection conn) throws IOException {
		// The connection must reach this device's address, otherwise IllegalArgumentException is
		// thrown before security is touched.
		if (!isSameDevice(getRemoteDevice(conn))) {
			throw new IllegalArgumentException("not a connection to this RemoteDevice");
		}
		return impl.authorize(conn);
	}
		
	/**
	 * Turns encryption on or off for the connections with this device.
	 *
	 * @param conn a connection to this device
	 * @param on <tt>true</tt> to encrypt, <tt>false</tt> to decrypt
	 *
	 * @return <tt>true</tt> on success, otherwise <tt>false</tt>
	 *
	 * @throws IOException if an I/O error occurs
	 * @see #isEncrypted()
	 */
	public boolean encrypt(Connection conn, boolean on) throws IOException {
		// The connection must reach this device's address, otherwise IllegalArgumentException is
		// thrown before security is touched.
		if (!isSameDevice(getRemoteDevice(conn))) {
			throw new IllegalArgumentException("not a connection to this RemoteDevice");
		}
		return impl.encrypt(conn, on);
	}

	/** returns true if this device is authenticated */
	public boolean isAuthenticated() {
		return impl.isAuthenticated();
	}

	/** returns true if this conn is authorized. 
	 * @see #authorize
	 */
	public boolean isAuthorized(Connection conn) throws IOException {
		// The connection must reach this device's address, otherwise IllegalArgumentException is
		// thrown before security is touched.
		if (!isSameDevice(getRemoteDevice(conn))) {
			throw new IllegalArgumentException("not a connection to this RemoteDevice");
		}
		return impl.isAuthorized(conn);
	}

	/** check if this device is encrypted. */
	public boolean isEncrypted() {
		return impl.isEncrypted();
	}
}
