package unnamed;

import com.soltaren.impronto.ImprontoLocalDevice;

import java.io.IOException;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.ServiceRegistrationException;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
* Base class for notifiers that listen for incoming connections to a
* service. It manages the service record of the service and its
* registration with the security service.
*/
public abstract class ServiceConnectionNotifier implements StreamConnectionNotifier {
    /**
     * Shared by all notifiers. The first constructor fetches it from the current local device, and
     * later notifiers reuse it.
     */
    private static ConnectionSecurity security = null;

    private ServiceInfo registration;

    /** The service record for this connection. */
    private ServiceRecordBase serviceRecord = null;

    private boolean advertised = false;

    /** The object with which to synchronize
     * advertise and unadvertise actions. */
    private Object advertiseLock;

    /** True when this object has been closed by calling the close method.
     * It prevents re-use of the connection.
     */
    private boolean closed = false;

    public boolean master;

    public boolean authenticate;

    public boolean encrypt;

    public int mode;

    public ServiceConnectionNotifier(ServiceRecordBase serviceRecord,
                                     boolean master,
                                     int mode) {
        this.advertiseLock = new Object();

        if (serviceRecord == null)
            throw new NullPointerException();

        this.serviceRecord = serviceRecord;
        this.master = master;
        this.mode = mode;

        if (security == null) {
            security = ImprontoLocalDevice.getCurrentDevice().getSecurityManager();
        }
    }

    /**
     * Called internally to register this service with the security/discovery
     * service.
     * 
     * @param name The name of the service.
     * @param authorize Passed on to the service's control block
     * @param authenticate Defines the authentication property of the service
     * @param encrypt Defines the encryption property of the service
     */
    public void registerService(String name,
                                boolean authorize,
                                boolean authenticate,
                                boolean encrypt) throws IOException {
        // Remember these.
        this.authenticate = authenticate;
        this.encrypt = encrypt;

        // prepareConnection throws in mode 1 for a protected or encrypted service. In that case
        // the notifier is never added to RfcommRegistry.
        registration = new ServiceInfo(name, 3,
                getChannel(), authorize, authenticate, encrypt);

        // Must succeed otherwise the serverConnection will not be setup.
        security.prepareConnection(registration, this);

        // Add it to the registry
        RfcommRegistry.addNotifier(this);
    }

    /**
     * Called internally to remove this service from the security/discovery service.
     */
    public void unregisterService() throws IOException {
        // Remove it from the registry
        RfcommRegistry.removeNotifier(this);

        // Teardown runs in reverse of registration: registry, security table, then the service
        // record.
        security.removeConnection(this);

        this.unregisterServiceRecord();
    }

    /**
     * Implement in subclasses to wait for and open an incoming connection.
     */
    public abstract BaseStreamConnection stackAcceptAndOpen() throws IOException;

    /**
     * Waits for an incoming connection, after the service record has been
     * registered. Connections that fail the security procedures are closed
     * and the wait continues.
     *
     * @return A Connection instance opened on a server connection that successfully accepted a connection.
     * @throws IOException if this notifier is closed.
     */
    public synchronized StreamConnection acceptAndOpen() throws IOException {
        BaseStreamConnection streamCon;

        if (isClosed())
            throw new IOException("closed");

        // Is the local radio connectable?
        ImprontoLocalDevice.checkConnectable();

        // This is where we make the service connectable...
        registerServiceRecord();

        // Loops until one connection is accepted. A BluetoothConnectionException from
        // stackAcceptAndOpen retries silently, while other IOExceptions leave the method. Security
        // is applied only in mode 2.
        do {
            try {
                // Wait for an incoming connection.
                streamCon = stackAcceptAndOpen();
            } catch (BluetoothConnectionException ace) {
                continue;
            }

            try {
                streamCon.attachNotifier(this);

                if (security.getSecurityMode() == 2) {
                    security.applySecurity(streamCon, registration);
                }
                break;
            }
            catch (IOException ioe) {
                // A connection that fails attach or security is closed, and the wait goes on for
                // the next one.
                streamCon.close();
            }
        }
        while (true);

        return streamCon;
    }

    /**
     * Registers the service record with the local device, once.
     *
     * @throws IOException if the service record is rejected
     */
    public void registerServiceRecord()
            throws IOException {
        synchronized (advertiseLock) {
            if (!advertised) {
                advertised = true;

                ImprontoLocalDevice localDevice;

                localDevice = ImprontoLocalDevice.getCurrentDevice();

                try {
                    // An IllegalArgumentException is rethrown as ServiceRegistrationException, an
                    // IOException that reaches acceptAndOpen callers.
                    localDevice.updateRecord(getServiceRecord());
                }
                catch (IllegalArgumentException iae) {
                    // Not advertised after all, so the next accept tries again.
                    advertised = false;
                    throw new ServiceRegistrationException(iae.getMessage());
                }
            }
        }
    }

    /**
     * Removes the service record associated with this notifier from the local device.
     */
    public void unregisterServiceRecord() throws IOException {
        synchronized (advertiseLock) {
            if (advertised) {
                advertised = false;

                ImprontoLocalDevice.getCurrentDevice().removeRecord(this.getServiceRecord());
            }
        }
    }

    /**
     * Get the descriptor list supported by this service.
     */
    public DescriptorStack getDescriptorStack() {
        return DescriptorStack.createRFCOMMDescriptorStack(getChannel());
    }

    /**
     * Used to determine if this service is advertised.
     */
    public boolean isAdvertised() {
        return advertised;
    }

    /**
     * Implement in subclasses to return the channel of the service.
     */
    public abstract int getChannel();

    /**
     * Returns the service record for this object.
     *
     * @return the service record for this object
     */
    public ServiceRecordBase getServiceRecord() {
        return this.serviceRecord;
    }

    /**
     * Used to determine if this object has been closed.
     *
     * @return true if this object has been closed; false otherwise
     */
    public boolean isClosed() {
        return closed;
    }

    // Not synchronized, so that a close ends an acceptAndOpen blocked in the stack.
    public void close() throws IOException {
        if (closed == false) {
            // closed is set before teardown, so acceptAndOpen rejects new calls even if
            // unregistering throws. A second close does nothing.
            closed = true;

            this.unregisterService();

            this.stackClose();
        }
    }

    /**
     * Closes the underlying stack resources.
     *
     * @throws IOException if an I/O error occurs
     */
    public abstract void stackClose() throws IOException;
}
