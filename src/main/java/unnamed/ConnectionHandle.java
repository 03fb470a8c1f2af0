package unnamed;

import com.soltaren.impronto.ImprontoLocalDevice;

import java.io.IOException;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.RemoteDevice;
import javax.microedition.io.Connection;

/** Manages a connection to a remote device through its {@link SecurePeer}.
 */
public class ConnectionHandle {
    private SecurePeer peer;
    private boolean closed = false;
    /** The notifier that accepted this connection; null on the client side.
     */
    private Connection notifier = null;


    /** Shared cache of peers, taken from the local device. */
    private static EntryCache registry;


    /**
     * The component responsible for authenticating to peers and
     * requesting link security.
     */
    private static ConnectionSecurity securityManager;

    /** Looks up the peer for the address, opening it if it isn't cached.
     */
    public synchronized void open(String address, boolean master) throws IOException {
	// Static fields are filled from the current device on the first open of any handle; later
	// opens reuse them.
	synchronized (ConnectionHandle.class) {
	    if (registry == null) {
		ImprontoLocalDevice device = ImprontoLocalDevice.getCurrentDevice();
		registry = device.getAclLinkManager();
		securityManager = device.getSecurityManager();
	    }
	}
	peer = registry.getEntry(address);
	if (peer == null) {
	    // A peer that is not cached yet is opened with the same master flag.
	    peer = registry.openEntry(address, master);
	}
	// With master set, this device must be the link's master, or UNACCEPTABLE_PARAMS is thrown.
	if (master && !peer.isMaster()) {
	    throw new BluetoothConnectionException
		(BluetoothConnectionException.UNACCEPTABLE_PARAMS);
	}
    }

    public void open(String address, boolean master, boolean authenticate,
	boolean encrypt) throws IOException {
	open(address, master);
	// Authentication runs before encryption; either failure throws IOException with the peer
	// already open.
	if (authenticate && !securityManager.initiateSecurityFor(address)) {
	    throw new IOException("authentication failure");
	}
	if (encrypt && !securityManager.requestLinkSecurity(this, true)) {
	    throw new IOException("encryption failure");
	}
	peer.addConnection(this);
    }

    public Connection getNotifier() {
        return notifier;
    }
    
    public void attachNotifier(Connection notifier) {
        this.notifier = notifier;  
    }


    /** GetRemoteDevice.
     */
    public RemoteDevice getRemoteDevice() throws IOException {
	ensureOpen();
	return peer.getDevice();
    }

    /** To be called by classes implementing Connection in order to ensure the
     * connection isn't closed.
     * @exception IOException if the connection is closed
     */
    public void ensureOpen() throws IOException {
	// closed is set only by markClosed.
	if (isClosed()) {
	    throw new IOException("closed");
	}
    }

    /** Returns true when no notifier is attached, that is on the client side.
     */
    public boolean isClient() {
        return (notifier == null);
    }

    public boolean isClosed() {
	return closed;
    }
    
    public void markClosed() {
	closed = true;
    }
    
    /** Removes this connection from its peer.
     */
    public void close() throws IOException {
        // Does not mark this handle closed; markClosed does that.
        peer.removeConnection(this);
    }
    
    /** Returns our SecurePeer object. */
    public SecurePeer getPeer() {
	return peer;
    }
}
