package unnamed;

import com.soltaren.impronto.ImprontoLocalDevice;

import java.util.Vector;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.RemoteDevice;

/**
 * Handles connections to a remote device and their encryption state.
 */
public abstract class SecurePeer {

    /** The remote device. */
    private RemoteDevice device;

    /** Connections to the device. */
    private Vector connections = new Vector();
    /** Connections that requested encryption. */
    private Vector encryptedConnections = new Vector();
    
    /** Stub implementation for RemoteDevice.
     */
    private static class PeerDevice extends RemoteDevice {
	
	public PeerDevice(String address) {
	    super(address);
	}
    }

    public static RemoteDevice createDevice(String address) {
	return new PeerDevice(address);
    }
    
    /** Creates a new instance for the specified address.
     */
    public SecurePeer(String address) {
	device = createDevice(address);
	// Static and shared by all peers; it is set once, by the first peer constructed.
	if (securityManager == null) {
	    securityManager = 
		ImprontoLocalDevice.getCurrentDevice().getSecurityManager();
	}
    }

    public RemoteDevice getDevice() {
	return device;
    }
    public String getAddress() {
	return device.getBluetoothAddress();
    }

    /** Returns true if currently authenticated to the peer. */
    abstract public boolean isAuthenticated();
    
    /** Returns true if the link to this peer is encrypted. */
    abstract public boolean isEncrypted();

    /** Returns true if the peer is authenticated, authenticating it first if it is not. */
    public boolean ensureAuthenticated() {
	// Authentication runs only when the peer is not authenticated yet.
	return isAuthenticated() || authenticate();
    }

    /** Authenticates the peer; returns true if that succeeded. */
    abstract public boolean authenticate();

    /** Updates this peer's encryption based on the conn's encryption request.
     * @return false if the encryption state could not be changed.
     */
    public boolean updateConnection(ConnectionHandle conn, boolean encrypt)
        throws BluetoothConnectionException {
	String address = getAddress();
	
	// Turning encryption on: an encrypted link skips setEncrypted; any other link needs
	// setEncrypted(true) to succeed before conn is recorded.
	if (encrypt) {
	    if (!isEncrypted() && !setEncrypted(true)) {
		return false;
	    }
	    encryptedConnections.addElement(conn);
	} else if (isEncrypted()) {
	    // Turning encryption off applies only to encrypted links; for others the call returns
	    // true with no change. Security mode 3 refuses it with SECURITY_BLOCK.
	    if (securityManager.getSecurityMode() == 3) {
		throw new BluetoothConnectionException
		    (BluetoothConnectionException.SECURITY_BLOCK,
		     "Encryption cannot be turned off in security mode 3");
	    }	
	    // Encryption goes off only when conn was recorded and was the last encrypted connection;
	    // otherwise false is returned, with conn still removed if it was found.
	    if (!encryptedConnections.removeElement(conn) ||
		!encryptedConnections.isEmpty() || !setEncrypted(false)) {
		return false;
	    }
	}
	return true;
    }

    /** Sets the encryption for this peer.
     * @return true iff encryption has successfully been set to newValue.
     */
    abstract public boolean setEncrypted(boolean newValue);

    private static ConnectionSecurity securityManager;

    abstract public void onLastConnectionClosed();
    
    /** Adds a connection to our list. */
    public void addConnection(ConnectionHandle conn) {
	connections.addElement(conn);
    }

    /** Remove a connection from our list; when none is left,
     * onLastConnectionClosed is called.
     */
    public void removeConnection(ConnectionHandle conn) {
	// The callback fires whenever the list is empty after removal, even if conn was not in it.
	connections.removeElement(conn);
	if (connections.size() == 0) {
	    onLastConnectionClosed();
	}
    }

    /** Returns true if the link to the peer is still the same one; a pending disconnect is then
     * cancelled. */
    abstract public boolean isSameLink();

    /** Returns true if this device is the master of the link to the peer.
     */
    abstract public boolean isMaster();
    
    /** Disconnects an active connection to the peer. */
    abstract public void disconnect();
}
