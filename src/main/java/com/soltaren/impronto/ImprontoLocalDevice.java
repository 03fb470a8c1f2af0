package com.soltaren.impronto;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.ServiceRegistrationException;
import javax.microedition.io.Connection;

import unnamed.ConnectionHandle;
import unnamed.ConnectionRegistry;
import unnamed.ConnectionSecurity;
import unnamed.DeviceFactory;
import unnamed.DiscoveryAgentBase;
import unnamed.EntryCache;
import unnamed.L2capNotifierBase;
import unnamed.LowerLayerProvider;
import unnamed.L2capRegistry;
import unnamed.RemoteServiceRecord;
import unnamed.RfcommRegistry;
import unnamed.ServiceConnectionNotifier;
import unnamed.ServiceRecordBase;
import unnamed.ServiceRecordRegistry;

/**
 * Holds the single process-wide local device. Creating, shutting down and replacing instance are
 * guarded by lock.
 */
public abstract class ImprontoLocalDevice {
    /**
     * The current local device
     */
    private static ImprontoLocalDevice instance;
    /**
     * Once set, this is never cleared. getImprontoLocalDevice rethrows it on every later call,
     * even after shutdown.
     */
    private static BluetoothStateException initFailure = null;
    private static Object lock = new Object();

    /**
     * Current device
     * @return reference to the current local device, may be null
     */
    public static ImprontoLocalDevice getCurrentDevice() {
        return instance;
    }

    /**
     * Returns the local device, creating it if initialize is set.
     * @param initialize boolean flag to initialize new ImprontoLocalDevice
     * @return the local device or null
     */
    public static ImprontoLocalDevice getImprontoLocalDevice(boolean initialize) throws BluetoothStateException {
        // A previous initialization failure is rethrown.
        if (initFailure != null) {
            throw initFailure;
        }

        synchronized (lock) {
            // Without initialize, this returns the current instance or null and never creates one.
            if (instance == null && initialize == true) {
                try {
                    instance = DeviceFactory.getLocalDevice();
                } catch (BluetoothStateException e) {
                    initFailure = e;
                    throw e;
                }
            }

            return instance;
        }
    }

    /**
     * Shuts down the protocol stacks of the current device. Unless forced,
     * the shutdown fails while connections are open.
     * @param forced force shutdown
     * @return false if shutdown failed or there is no device
     */
    public static final boolean shutdown(boolean forced) {
        synchronized (lock) {
            if (null != instance) {
                boolean ret = instance.closeStacks(forced);
                // The instance is dropped only when its stacks closed; a refused shutdown keeps it.
                // The next getImprontoLocalDevice(true) then creates a new device.
                if (ret) {
                    instance = null;
                }
                return ret;
            }
        }
        return false;
    }

    /**
     * Close stacks
     * @return true close correct
     */
    public boolean closeStacks(boolean forced) {
        L2capRegistry l2stack = getL2capManager();
        RfcommRegistry rfstack = getRfcommManager();

        // An unforced shutdown checks the static open-connection lists of both stacks. Any entry
        // aborts it before anything is closed.
        if (!forced) {
            // There are open services or connections
            if (L2capRegistry.getOpenConnections().size() != 0 || RfcommRegistry.getOpenConnections().size() != 0) {
                return false;
            }
        }

        // The L2CAP and RFCOMM stacks are shut down before the ACL link manager closes
        // everything that is left.
        l2stack.shutdown();
        rfstack.shutdown();
        getAclLinkManager().closeAll();

        return true;
    }

    /**
     * Throws: BluetoothStateException - if bluetooth is not connectable
     */
    // Should be called by any function whose caller has to be connectable
    public static final void checkConnectable() throws BluetoothStateException {
        // Reads instance directly and never creates it, so a current device must already exist.
        if (!instance.isConnectedPageScan()) {
            throw new BluetoothStateException("the device is not connectable");
        }
    }

    /** Local service handler */
    abstract public DiscoveryAgentBase getDiscoveryAgent();

    /**
     * Gets the name of the local device as a string
     * @return name of local device
     */
    public abstract String getFriendlyName();

    public abstract DeviceClass getDeviceClass();

    public void setAccessCode(int accessCode) {
        // 0 is always accepted, other values must be valid access codes
        if (!(accessCode == 0 || DiscoveryAgentBase.isValidAccessCode(accessCode))) {
            throw new IllegalArgumentException("access code");
        }
    }

    /**
     * Sets the discoverable mode of the local device.
     * @param mode discoverable mode
     * @return true if the mode request was successful, false if it failed
     */
    abstract public boolean setDiscoverableMode(int mode) throws BluetoothStateException;

    /** Returns the current discoverable mode of the device */
    abstract public int getDiscoverable();

    /** Gets the Bluetooth address of the device as a string
     * @return BT address
     */
    abstract public String getBluetoothAddress();

    /**
     * Mask of Service Classes the device supports. The service classes of advertised
     * services are Or'ed with it.
     */
    public abstract int getDeviceServiceClasses();

    /**
     * Returns a Bluetooth property of the current device. It returns null for a null or
     * unrecognised name, or when LocalDevice.getLocalDevice() throws.
     */
    public static String getProperty(String propname) {
        if (propname == null) {
            return null;
        }

        try {
            // Called only for its exception. The answers below come from instance.
            LocalDevice.getLocalDevice();
        } catch (BluetoothStateException be) {
            return null;
        }

        if (propname.equals("bluetooth.api.version")) {
            return instance.getBluetoothApiVersion();
        }

        if (propname.equals("bluetooth.master.switch")) {
            // Booleans are returned as "true" or "false", and numbers as decimal strings.
            return instance.getBluetoothMasterSwitch()+"";
        }

        if (propname.equals("bluetooth.sd.attr.retrievable.max")) {
            return Integer.toString(instance.getMaxRetrievableAttributes());
        }

        if (propname.equals("bluetooth.connected.devices.max")) {
            return Integer.toString(instance.getMaxConnectedDevices());
        }

        if (propname.equals("bluetooth.l2cap.receiveMTU.max")) {
            return Integer.toString(instance.getMaxReceiveMtu());
        }

        if (propname.equals("bluetooth.sd.trans.max")) {
            return Integer.toString(instance.getMaxSdTransactions());
        }

        if (propname.equals("bluetooth.connected.inquiry.scan")) {
            return instance.isConnectedInquiryScan()+"";
        }

        if (propname.equals("bluetooth.connected.page.scan")) {
            return instance.isConnectedPageScan()+"";
        }

        if (propname.equals("bluetooth.connected.inquiry")) {
            return instance.isConnectedInquiry()+"";
        }

        if (propname.equals("bluetooth.connected.page")) {
            return instance.isConnectedPage()+"";
        }

        return null;
    }

    /** Local service handler */
    public abstract ConnectionRegistry getConnectionRegistry();

    /** Local service handler */
    abstract public EntryCache getAclLinkManager();

    /** Local service handler */
    abstract public ConnectionSecurity getSecurityManager();

    /** Local service handler */
    abstract public L2capRegistry getL2capManager();

    /** Local service handler */
    abstract public RfcommRegistry getRfcommManager();

    /** Local service record handler */
    abstract public ServiceRecordRegistry getRecordRegistry();

    /**
     * Returns the service record of a notifier. Closed notifiers and unknown
     * notifier classes are rejected with an exception.
     */
    public ServiceRecord getServiceRecord(Connection notifier) {
        if (notifier == null) {
            throw new NullPointerException();
        }

        // The direct notifier types are tested before LowerLayerProvider, so an object that is
        // both is looked up directly.
        if (notifier instanceof L2capNotifierBase) {
            return getL2capManager().getRecord((L2capNotifierBase)notifier);
        }

        if (notifier instanceof ServiceConnectionNotifier) {
            return getRfcommManager().getRecord((ServiceConnectionNotifier)notifier);
        }

        if (notifier instanceof LowerLayerProvider) {
            try {
                // Unwraps one layer per call and recurses until it reaches a known notifier. An
                // IOException while unwrapping becomes IllegalArgumentException.
                return getServiceRecord(((LowerLayerProvider)notifier).getLowerLayer());
            } catch (IOException e) {
                // notifier might be closed
                throw new IllegalArgumentException("notifier is closed");
            }
        }

        // Unknown element
        return rejectUnknownNotifier(notifier);
    }

    /**
     * Always throws. The ServiceRecord return type only lets callers write return
     * rejectUnknownNotifier(...).
     */
    public ServiceRecord rejectUnknownNotifier(Connection notifier) {
        throw new IllegalArgumentException("invalid notifier class: " + notifier.getClass().getName());
    }

    /**
     * Update service record
     * @param rec record with new settings for the update
     */
    public void updateRecord(ServiceRecord rec) throws ServiceRegistrationException {
        if (rec == null) {
            throw new NullPointerException();
        }

        if (rec instanceof RemoteServiceRecord) {
            throw new IllegalArgumentException("service record is from remote service database");
        }

        // Store changes on the target stack
        ServiceRecordBase record = (ServiceRecordBase)rec;
        // The modified flag is cleared only after the stack update returns. If the update throws,
        // the record stays modified.
        if (record.getIsModified()) {
            // An L2CAP record goes to the L2CAP manager and an SPP one to RFCOMM. A GOEP record goes
            // to whichever stack holds a notifier for it, and RFCOMM is checked first.
            switch (record.getServerProtocol()) {
                case ServiceRecordBase.SERVER_PROTOCOL_L2CAP:
                    getL2capManager().updateRecord(record);
                    break;

                case ServiceRecordBase.SERVER_PROTOCOL_SPP:
                    getRfcommManager().updateRecord(record);
                    break;

                case ServiceRecordBase.SERVER_PROTOCOL_GOEP:
                    RfcommRegistry rfm = getRfcommManager();
                    L2capRegistry l2m = getL2capManager();

                    if (rfm.getNotifier(record) != null) {
                        rfm.updateRecord(record);
                    } else if (L2capRegistry.getNotifier(record) != null) {
                        l2m.updateRecord(record);
                    } else {
                        throw new IllegalArgumentException("unknown OBEX server protocol");
                    }
                    break;

                default:
                    throw new IllegalArgumentException("unknown service record server protocol");
            }

            // Record is not modified anymore
            record.setIsModified(false);
        }

        // Runs even for unmodified records, so every call brings the device class in line with the
        // advertised records.
        updateDeviceServiceClasses();
    }

    /**
     * Removes a record from the registry and updates the device service classes.
     */
    public void removeRecord(ServiceRecordBase r) throws ServiceRegistrationException {
        ServiceRecordRegistry registry = getRecordRegistry();
        // If removal throws, the service classes are not recomputed.
        registry.removeRecord(r);

        updateDeviceServiceClasses();
    }

    /**
     * Rebuilds the service-class bits from the device's own mask ORed with the masks of all
     * advertised RFCOMM and L2CAP notifiers. For example, own 0x02 with advertised 0x08 and 0x20
     * gives 0x2A. The old value is not the starting point, so bits of services no longer
     * advertised drop out.
     */
    private synchronized void updateDeviceServiceClasses() throws ServiceRegistrationException {
        Vector rfcommNotifiers = RfcommRegistry.getOpenNotifiers();
        Vector l2capNotifiers = L2capRegistry.getOpenNotifiers();

        int oldDSC = getDeviceClass().getServiceClasses();
        int newDSC = getDeviceServiceClasses();

        // Holding the Vector's lock keeps its synchronized mutators out while the enumeration
        // walks it.
        synchronized (rfcommNotifiers) {
            for (Enumeration e = rfcommNotifiers.elements(); e.hasMoreElements(); ) {
                ServiceConnectionNotifier rf = (ServiceConnectionNotifier)e.nextElement();
                if (rf.isAdvertised()) {
                    ServiceRecordBase r = rf.getServiceRecord();
                    newDSC |= r.getDeviceServiceClasses();
                }
            }
        }

        synchronized (l2capNotifiers) {
            for (Enumeration e = l2capNotifiers.elements(); e.hasMoreElements(); ) {
                L2capNotifierBase l2 = (L2capNotifierBase)e.nextElement();
                if (l2.isAdvertised()) {
                    ServiceRecordBase r = l2.getServiceRecord();
                    newDSC |= r.getDeviceServiceClasses();
                }
            }
        }

        // Writes only on a change, so repeated calls with the same advertised services leave the
        // device class alone.
        if (oldDSC != newDSC) {
            setDeviceServiceClasses(newDSC);
        }
    }

    /**
     * Set Service Class bits
     */
    public abstract void setDeviceServiceClasses(int serviceClass) throws ServiceRegistrationException;

    /**
     * A RemoteDevice instance is created through known Connection instances.
     * In all cases "an active connection" is necessary to get the remote device.
     *
     * @param conn active connection to retrieve remote device
     * @return remote client device
     */
    public RemoteDevice getRemoteDevice(Connection conn) throws IOException {
        ConnectionHandle connection;

        if (conn == null) {
            throw new NullPointerException();
        }

        if (conn instanceof ConnectionHandle) {
            connection = (ConnectionHandle)conn;

            // A closed connection is rejected with IOException before the remote device is
            // requested.
            if (connection.isClosed()) {
                throw new IOException("connection closed");
            }

            return connection.getRemoteDevice();
        }

        // If connection is wrapped try again
        // ==================================
        if (conn instanceof LowerLayerProvider) {
            // Unwraps one layer and retries. Recursion ends at a ConnectionHandle or at an unknown
            // class.
            return getRemoteDevice(((LowerLayerProvider)conn).getLowerLayer());
        }

        // Unknown element
        // ===============
        return rejectUnknownConnection(conn);
    }

    /**
     * Always throws IllegalArgumentException. The return type only lets callers return its result.
     */
    public RemoteDevice rejectUnknownConnection(Connection conn) throws IOException {
        throw new IllegalArgumentException("invalid connection class: " + conn.getClass().getName());
    }

    /**
     * Detect Property
     * @return version
     */
    public abstract String getBluetoothApiVersion();

    /** Detect Property */
    public abstract boolean getBluetoothMasterSwitch();

    /** Detect Property */
    public abstract int getMaxRetrievableAttributes();

    /** Detect Property */
    public abstract int getMaxConnectedDevices();

    /** Detect Property */
    public abstract int getMaxReceiveMtu();

    /** Detect Property */
    public abstract int getMaxSdTransactions();

    /** Detect Property */
    public abstract boolean isConnectedInquiryScan();

    /** Detect Property */
    public abstract boolean isConnectedPageScan();

    /** Detect Property */
    public abstract boolean isConnectedInquiry();

    /** Detect Property */
    public abstract boolean isConnectedPage();
}
