package unnamed;

import com.soltaren.impronto.ImprontoLocalDevice;
import com.soltaren.impronto.util.BluetoothConstants;

import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/**
* This is the base class for all discovery agents.
*/
public abstract class DiscoveryAgentBase implements BluetoothConstants {
    /**
     * Our DiscoveryListener wrapper.
     */
    public class DiscoveryAgentListener implements DiscoveryListener {
        public DiscoveryListener listener;

        /**
         * Wraps an application listener. The agent's own bookkeeping runs first, then the call is
         * forwarded. Any Throwable from the application is printed and swallowed, so it never
         * reaches whoever invoked the callback.
         */
        public DiscoveryAgentListener(DiscoveryListener listener_p) {
            super();

            listener = listener_p;
        }

        public DiscoveryListener getTarget() {
            return listener;
        }

        public void inquiryCompleted(int discType) {
            // currentInquiry is cleared before the application is notified. That lets the listener
            // start a new inquiry from inside inquiryCompleted without getting "already in
            // discovery mode".
            synchronized (DiscoveryAgentBase.this) {
                currentInquiry = null;
            }

            try {
                listener.inquiryCompleted(discType);
            }
            catch (Throwable ignore) {
                // Catch any exceptions thrown by the application code
                ignore.printStackTrace();
            }
        }

        public void deviceDiscovered(RemoteDevice btDevice,
                                     DeviceClass cod) {
            // The null check runs before anything is recorded or forwarded. A null device or class
            // throws to the caller, and the application listener never sees it.
            synchronized (DiscoveryAgentBase.this) {
                if ((btDevice == null) || (cod == null)) {
                    throw new NullPointerException();
                }

                // Ignore duplicates
                if (!discoveredDevices.contains(btDevice))
                    discoveredDevices.addElement(btDevice);
            }

            try {
                listener.deviceDiscovered(btDevice, cod);
            }
            catch (Throwable ignore) {
                // Catch any exceptions thrown by the application code
                ignore.printStackTrace();
            }
        }

        public void servicesDiscovered(int transID,
                                       javax.bluetooth.ServiceRecord[] servRecord) {
            try {
                listener.servicesDiscovered(transID, servRecord);
            }
            catch (Throwable ignore) {
                // Catch any exceptions thrown by the application code
                ignore.printStackTrace();
            }
        }

        public void serviceSearchCompleted(int transID, int respCode) {
            // The ID is removed before the application is told, which frees the slot counted
            // against getSDTransMax. A new search may therefore be started from inside
            // serviceSearchCompleted. A completion for an ID that was never registered, or that
            // already completed, throws.
            Integer id = new Integer(transID);

            // If the transaction isn't one we know about, throw a RuntimeException.
            if (transactions.remove(id) == null) {
                throw new RuntimeException("internal error: unknown transaction ID: " + transID);
            }

            try {
                listener.serviceSearchCompleted(transID, respCode);
            }
            catch (Throwable ignore) {
                // Catch any exceptions thrown by the application code
                ignore.printStackTrace();
            }
        }
    } // DiscoveryAgentListener inner class declaration

    /**
     * The service discovery transactions
     */
    public Hashtable transactions = new Hashtable();

    /**
     * The current inquiry to the radio.
     */
    public DeviceInquiryTransaction currentInquiry;

    /**
     * Collection of devices discovered.
     */
    public Vector discoveredDevices = new Vector();

    /**
     * The next transaction ID to allocate
     */
    private int transactionCounter = 1;

    /**
     * Default attribute IDs
     */
    private static final int[] defaultAttributeIds = { 0, 1, 2, 3, 4 };

    public Object selectLock = new Object();

    /**
     * @see javax.bluetooth.DiscoveryAgent#retrieveDevices
     */

    public RemoteDevice[] retrieveDevices(int option) {
        // PREKNOWN is delegated to the subclass. CACHED returns the devices found since the last
        // successful startInquiry. Any other option throws.
        switch (option) {
            case DiscoveryAgent.PREKNOWN:
                return getKnownDevices();

            case DiscoveryAgent.CACHED: {
                // Check to see if cached devices list is empty
                synchronized (DiscoveryAgentBase.this) {
                    // With no cached devices the result is null, not an empty array.
                    RemoteDevice[] tmpRemoteDevices = null;
                    if (discoveredDevices.size() > 0) {
                        tmpRemoteDevices = new RemoteDevice[discoveredDevices.size()];
                        // Copying under the agent lock gives a snapshot, so later discoveries do
                        // not change the returned array.
                        discoveredDevices.copyInto(tmpRemoteDevices);
                    }
                    return tmpRemoteDevices;
                }
            }

            default:
                throw new IllegalArgumentException("invalid option");
        }
    }

    /**
     * Implement in the device driver class.
     *
     * @return An array of known devices.
     */
    public abstract RemoteDevice[] getKnownDevices();

    /**
     * Validates a bluetooth access code.
     *
     * @see DiscoveryAgent#startInquiry
     */
    public static boolean isValidAccessCode(int code) {
        // Reserved inquiry access code range 0x9E8B00..0x9E8B3F
        return (code >= 0x9E8B00) && (code <= 0x9E8B3F);
    }

    /**
     * The DiscoveryAgent startInquiry method.
     * 
     * @param accessCode the type of discovery due to be performed
     * @param listener the discovery listener that will be notified of devices found during the search.
     * @return True if the device is ready to perform the requested discovery, otherwise false.
     */
    public synchronized boolean startInquiry(int accessCode, DiscoveryListener listener)
            throws BluetoothStateException {
        // Validate the parameters
        if (!isValidAccessCode(accessCode))
            throw new IllegalArgumentException("invalid access code");

        if (listener == null)
            throw new NullPointerException();

        // Only one inquiry runs per agent, and a second start while one is current throws. False
        // is returned only when the subclass cannot create a controller.
        if ((currentInquiry == null)) {
            currentInquiry = this.createInquiry(accessCode, new DiscoveryAgentListener(listener));

            if (currentInquiry != null) {
                // Start a fresh set of discoveries
                discoveredDevices.removeAllElements();
                currentInquiry.start();
                return true;
            } else {
                return false;
            }
        } else {
            throw new BluetoothStateException("already in discovery mode");
        }
    }

    /**
     * Cancel the current discovery process.
     *
     * @see DiscoveryAgent#cancelInquiry
     */
    public synchronized boolean cancelInquiry(DiscoveryListener listener) {
        if (listener == null)
            throw new NullPointerException();

        // Are we doing something to cancel?
        if (currentInquiry == null) {
            return false;
        }

        // Verify the request is for the current discovery request
        if (((DiscoveryAgentListener)currentInquiry.getListener()).getTarget() != listener) {
            return false;
        }

        // False when the inquiry was already cancelled, otherwise whether this cancel succeeded.
        if (currentInquiry.isCancelled()) {
            return false;
        }

        return currentInquiry.cancel();
    }

    /**
     * Search for services on a remote Bluetooth device.
     *
     * @see DiscoveryAgent#searchServices
     */
    public int searchServices(int[] attrSet, UUID[] uuidSet,
                              RemoteDevice btDev, DiscoveryListener listener)
            throws BluetoothStateException {

        if ((uuidSet == null) || (btDev == null) || (listener == null))
            throw new NullPointerException();

        if (uuidSet.length == 0)
            throw new IllegalArgumentException("query pattern is zero length");

        // Check if the attribute set contains all the default attributes.
        if (attrSet == null) {
            // A null attribute set means exactly the default IDs.
            attrSet = defaultAttributeIds;
        } else {
            ServiceRecordEntry.checkAttributeIDSet(attrSet);

            // make a buffer to hold the found missing entries
            int j = 0;
            // Any default ID absent from attrSet is appended after the caller's IDs, in default
            // order. For example, {0x100, 2} gives missing {0, 1, 3, 4} and the result {0x100, 2,
            // 0, 1, 3, 4}. A new array is built, so the caller's array is not modified.
            int[] missingEntries = new int[defaultAttributeIds.length];
            for (int i = 0; i < defaultAttributeIds.length; i++) {
                int k;
                for (k = 0; k < attrSet.length; k++) {
                    if (attrSet[k] == defaultAttributeIds[i])
                        break;
                }
                if (k == attrSet.length) {
                    missingEntries[j++] = defaultAttributeIds[i];
                }
            }

            // add missing default attributes to whole method attribute set
            if (j > 0) {
                int[] sumOfTables = new int[attrSet.length + j];
                int i;

                for (i = 0; i < attrSet.length; i++) {
                    sumOfTables[i] = attrSet[i];
                }

                for (int k = 0; k < j; k++) {
                    sumOfTables[k + i] = missingEntries[k];
                }

                attrSet = sumOfTables;
            }
        }
        // Check to make sure no duplicate UUIDs were submitted, and that
        // all the elements in the uuidSet are non-null.
        Vector seenUuids = new Vector();
        // Vector.contains compares with equals, so two distinct UUID objects with the same value
        // count as duplicates. All argument checks finish before any transaction slot is taken.
        for (int n = 0; n < uuidSet.length; n++) {
            if (uuidSet[n] == null)
                throw new NullPointerException();
            if (seenUuids.contains(uuidSet[n]))
                throw new IllegalArgumentException("duplicate uuid " + uuidSet[n]);
            else
                seenUuids.addElement(uuidSet[n]);
        }

        synchronized (transactions) {
            // The limit check, ID allocation and registration share one lock, so two concurrent
            // searches cannot both pass the limit check.
            if (transactions.size() >= getSDTransMax())
                throw new BluetoothStateException("exceeded search limit " +
                        getSDTransMax());

            // Allocate a transaction ID
            int xid = allocateTransactionId();

            // Create the transaction object
            ServiceSearchTransaction trans = createSearchTransaction(xid, attrSet, uuidSet,
                    btDev, new DiscoveryAgentListener(listener));

            if (trans == null)
                throw new BluetoothStateException("internal error: failed to create search transaction");

            // The subclass must give the transaction the allocated ID as its getTransactionId(). That
            // value is the key in transactions, the ID returned to the caller, and the ID
            // serviceSearchCompleted removes.
            if (trans.getTransactionId() != xid)  // sanity check
                throw new BluetoothStateException("internal error: bad search transaction ID " + trans.getTransactionId() +
                        " != " + xid);

            // The transaction is registered before start(), so an immediate completion finds its
            // ID instead of raising "unknown transaction ID".
            transactions.put(new Integer(trans.getTransactionId()), trans);
            trans.start();

            return (trans.getTransactionId());
        }
    }

    /**
     * Cancel an outstanding service search request.
     *
     * @return <CODE>true</CODE> if the transaction was cancelled.
     * <CODE>false</CODE> if the transaction has already been cancelled or
     * finished normally.
     * @see DiscoveryAgent#cancelServiceSearch
     */
    public boolean cancelServiceSearch(int transID) {
        ServiceSearchTransaction trans;

        // Locate the search transaction.
        trans = (ServiceSearchTransaction)transactions.get(new Integer(transID));
        // IDs that are unknown or already completed (removed in serviceSearchCompleted) give
        // false.
        if (trans == null || trans.isCancelled())
            return false;
        return trans.cancel();
    }

    /**
     * Create a search transaction associated with the specified parameters.
     *
     * @param xid      the ID of the transaction
     * @param attrSet  contains a list of attributes to be retrieved.
     * @param uuidSet  contains a list of services to search for.
     * @param device   the remote device on which to perform the search
     * @param listener the discovery listener that will be notified of services
     * @return the query transaction
     */
    public abstract ServiceSearchTransaction createSearchTransaction(int xid, int[] attrSet, UUID[] uuidSet,
                                                            RemoteDevice device, DiscoveryListener listener)
            throws BluetoothStateException;

    /**
     * Create a discovery controller.
     *
     * @param accessCode the type of discovery due to be performed
     * @return The controller that can perform the requested inquiry
     */
    public abstract DeviceInquiryTransaction createInquiry(int accessCode, DiscoveryListener listener)
            throws BluetoothStateException;

    /**
     * Maximum number of SDP transactions allowed for a device
     */
    public int getSDTransMax() {
        return ImprontoLocalDevice.getCurrentDevice().getMaxSdTransactions();
    }

    /**
     * Allocate a transaction ID.
     */
    private synchronized int allocateTransactionId() {
        // Starts at 1 and increases by one per search.
        return transactionCounter++;
    }

    // implement the javax.bluetooth.selectService method

    public String selectService(UUID uuid,
            int security,
            boolean master)
            throws BluetoothStateException {
        String connectionURL = null;
        DiscoveryCollector listener;
        RemoteDevice[] devices;

        if (uuid == null)
            throw new java.lang.NullPointerException();

        switch (security) {
            case ServiceRecord.NOAUTHENTICATE_NOENCRYPT:
            case ServiceRecord.AUTHENTICATE_NOENCRYPT:
            case ServiceRecord.AUTHENTICATE_ENCRYPT:
                break;
            default:
                throw new IllegalArgumentException("unknown authentication/encryption settings requested");
        }

        // Create a discovery listener so we can have one discover the devices
        listener = new DiscoveryCollector();

        // selectLock serializes selectService calls. A startInquiry from elsewhere that is still
        // running makes this one throw BluetoothStateException.
        synchronized (selectLock) {
            startInquiry(DiscoveryAgent.GIAC, listener);


            // Blocks until the inquiry completes, and an interrupt just repeats the wait. A null
            // result means no device was found, so no service search is made.
            while (true) {
                try {
                    if ((devices = listener.getRemoteDevices()) != null) {
                        break;
                    }
                    else {
                        // No remote devices were discovered.
                        return null;
                    }
                }
                catch (InterruptedException ignore) {
                }
            }

            // Devices are searched one at a time in discovery order, and the first device with a
            // matching record wins.
            for (int i = 0; i < devices.length; i++) {
                // If the service was found, break.  Otherwise, we'll go
                // on and try with the next remote device.
                if ((connectionURL = findServiceUrl(devices[i], uuid, security, master)) != null)
                    break;
            }

            return connectionURL;
        }
    }

    /**
     * Find the connection URL for the supplied device and UUID.
     * 
     * @param device     the device to perform the search on
     * @param uuid       uuid of the service record
     * @param security   security parameters to use
     * @param master     if the connection should be as a master
     * @return the connection URL required for connecting to the service.
     */
    private String findServiceUrl(RemoteDevice device,
                                  UUID uuid,
                                  int security,
                                  boolean master)
            throws BluetoothStateException {
        DiscoveryCollector listener;
        ServiceRecord[] records;

        listener = new DiscoveryCollector();
        UUID[] uuids = {uuid};
        // A null attribute set selects the default IDs. The transaction ID is not kept, because
        // this collector serves only this one search.
        searchServices(null, uuids, device, listener);

        while (true) {
            try {
                if ((records = listener.getServiceRecords()) != null) {
                    break;
                }
                else {
                    // No services were found.
                    return null;
                }
            }
            catch (InterruptedException ignore) {
            }
        }

        if (records.length > 0) {
            // Use the first service record found...
            return records[0].getConnectionURL(security, master);
        } else {
            return null;
        }
    }
}
