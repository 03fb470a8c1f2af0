package unnamed;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
* A class that collects remote devices and services records discovered during
* an operation.
*/
public class DiscoveryCollector implements DiscoveryListener {
    /**
     * The collection of service records
     */
    private Vector serviceRecords = new Vector();
    /**
     * The done flags are never reset, so a collector serves one inquiry and one service search.
     * After completion, a getter returns at once.
     */
    private Vector remoteDevices = new Vector();

    /**
     * Service search complete.
     */
    private boolean serviceSearchDone = false;

    /**
     * Inquiry complete.
     */
    private boolean inquiryDone = false;


    /**
     *    Called when services are discovered.
     *    @param transID The transaction handle for the
     *                   service search active at the time of this
     *                   method call.
     */
    public void servicesDiscovered(int transID,
                                   ServiceRecord[] srvRecord) {
        // The Vectors are synchronized, so callbacks add without taking the collector's lock. A
        // null record array throws.
        for (int i = 0; i < srvRecord.length; i++) {
            serviceRecords.addElement(srvRecord[i]);
        }
    }

    /**
     *    Called when a device is discovered.
     *    @param remoteDevice The Bluetooth device found by the inquiry.
     *    @param deviceClass  The class of Service +
     *                        Device field as carried in the Baseband.
     */
    public void deviceDiscovered(RemoteDevice remoteDevice,
                                 DeviceClass deviceClass) {
        remoteDevices.addElement(remoteDevice);
    }

    /**
     *    Called when an inquiry completes.
     *    @param discType The cause of termination:
     *                 INQUIRY_TERMINATED,
     *                 INQUIRY_ERROR or
     *                 INQUIRY_COMPLETED.
     */
    public synchronized void inquiryCompleted(int discType) {
        inquiryDone = true;
        notifyAll();
    }

    /**
     *    Called when a service search completes.
     *    @param transID The transaction handle for the
     *                   service search active at the time of this
     *                   method call.
     *    @param respCode The reason for the completion:
     *                   SERVICE_SEARCH_COMPLETED,
     *                   SERVICE_SEARCH_TERMINATED,
     *                   SERVICE_SEARCH_ERROR,
     *                   SERVICE_SEARCH_NO_RECORDS or
     *                   SERVICE_SEARCH_DEVICE_NOT_REACHABLE.
     */
    public synchronized void serviceSearchCompleted(int transID,
                                                    int respCode) {
        serviceSearchDone = true;
        notifyAll();
    }

    /**
     * Gets and clears the collected <code>ServiceRecord</code> objects.
     * If the service search has not completed, this method blocks until it does complete.
     *
     * @return the collected service records, or null if none were collected
     */
    public synchronized ServiceRecord[] getServiceRecords() throws InterruptedException {
        ServiceRecord[] serviceEnum;
        
        // Woken by the notifyAll in serviceSearchCompleted. The result is null rather than an
        // empty array, and because the records are cleared, a second call returns null.
        while (!serviceSearchDone) {
            wait();
        }
        
        serviceEnum = null;
        if (serviceRecords.size() > 0) {
            serviceEnum = new ServiceRecord[serviceRecords.size()];
            serviceRecords.copyInto(serviceEnum);
            serviceRecords.removeAllElements();
        }
        
        return serviceEnum;
    }

    /**
     * Gets and clears the collected <code>RemoteDevice</code> objects.
     * If the inquiry has not completed, this method blocks until it does complete.
     *
     * @return the collected remote devices, or null if none were collected
     */
    public synchronized RemoteDevice[] getRemoteDevices()
            throws InterruptedException {
        RemoteDevice[] remoteDevicesEnum;

        // Woken by the notifyAll in inquiryCompleted. Returns null when nothing was found, and
        // clears the list, so a second call also returns null.
        while (!inquiryDone) {
            wait();
        }

        remoteDevicesEnum = null;
        if (remoteDevices.size() > 0) {
            remoteDevicesEnum = new RemoteDevice[remoteDevices.size()];
            remoteDevices.copyInto(remoteDevicesEnum);
            remoteDevices.removeAllElements();
        }

        return remoteDevicesEnum;
    }
}
