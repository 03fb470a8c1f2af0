/*
 * Holds discovered remote devices in two hash tables and can copy the values of the first into an
 * array.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.bluetooth.RemoteDevice;

public abstract class DeviceTable {
    public Hashtable remoteDevices = new Hashtable();
    public Hashtable secondaryDevices = new Hashtable();

    /**
     * Returns null rather than an empty array when no device is stored. Otherwise the devices come
     * in the table's enumeration order, which has no defined sequence.
     */
    public RemoteDevice[] getRemoteDevices() {
        int size = remoteDevices.size();
        RemoteDevice[] devices = null;

        if (size > 0) {
            RemoteDevice curDevice;
            Enumeration devicesVector = remoteDevices.elements();

            devices = new RemoteDevice[size];
            for (int i = 0; i < size; i++) {
                curDevice = (RemoteDevice) (devicesVector.nextElement());
                devices[i] = curDevice;
            }
        }

        return devices;
    }   
}
