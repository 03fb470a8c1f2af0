/*
 * Supplies device objects: a new local device on every call, and remote devices cached by
 * Bluetooth address so each address shares one instance.
 */
package unnamed;

import com.soltaren.impronto.ImprontoLocalDevice;
import com.soltaren.impronto.impl.LocalDeviceImpl;
import com.soltaren.impronto.impl.RemoteDeviceImpl;

import java.util.Hashtable;

import javax.bluetooth.BluetoothStateException;

public final class DeviceFactory {

	private static Hashtable deviceCache = new Hashtable();

	public static ImprontoLocalDevice getLocalDevice()
			throws BluetoothStateException {
		return new LocalDeviceImpl();
	}

	/* Get a remote device, creating and caching it on first use. */
	public static synchronized RemoteDeviceBase getRemoteDevice(
			final String bluetoothAddress) {

		RemoteDeviceBase remote = (RemoteDeviceBase) deviceCache
				.get(bluetoothAddress);
		// Synchronization keeps two callers with the same new address from creating separate
		// instances. A null address makes the Hashtable throw.
		if (remote == null) {
			remote = new RemoteDeviceImpl(bluetoothAddress);
			deviceCache.put(bluetoothAddress, remote);
		}

		return remote;
	}
}
