package unnamed;

import com.soltaren.impronto.ImprontoLocalDevice;

import java.io.IOException;

import javax.bluetooth.BluetoothConnectionException;
import javax.microedition.io.Connection;

/**
* Controls security features such as user authentication based on ACL links.
*/
public abstract class ConnectionSecurity {
    /**
     * Keeps the service control block of each connection.
     */
    public ConnectionRegistry connectionRegistry;

    /**
     * Maps remote addresses to their ACL link peers.
     */
    public EntryCache aclLinkTable;

    /**
     * Create the control object.
     */
    public ConnectionSecurity() {
        // The registry and link table are taken from the current local device once, at
        // construction.
        ImprontoLocalDevice localDevice = ImprontoLocalDevice.getCurrentDevice();
        connectionRegistry = localDevice.getConnectionRegistry();
        aclLinkTable = localDevice.getAclLinkManager();
    }

    /**
     * Returns the security mode the device operates in.
     *
     * @return the security mode (1 means no security)
     */
    public abstract int getSecurityMode();

    /**
     * Prepare a connection for use.
     *
     * @param serviceInfo Control block for the service that this connection
     *                    will support.
     * @param connection  The connection that is associated with this control
     *                    block.
     * @throws IOException if the device is in security mode 1 and
     *                     the service requires security, or an I/O error occurs
     */
    public void prepareConnection(ServiceInfo serviceInfo,
                                  Connection connection)
            throws java.io.IOException {
        // In mode 1 a protected or encrypted service is refused before attach, so it never enters
        // the registry.
        if (getSecurityMode() == 1) {
            if (serviceInfo.isProtected() || serviceInfo.isEncrypted()) {
                throw new BluetoothConnectionException(BluetoothConnectionException.SECURITY_BLOCK,
                        "Service " + serviceInfo.getName()
                                + " requires security, and the device is in Security Mode 1 (no security)");
            }
        }

        connectionRegistry.attach(serviceInfo, connection);
    }

    /**
     * Remove a connection from the connection table.
     *
     * @param connection The connection that will be removed.
     * @throws IOException if an I/O error occurs
     */
    public void removeConnection(Connection connection) throws java.io.IOException {
        connectionRegistry.detach(connection);
    }

    /**
     * This method is called when a connection has been established. It
     * applies the security settings of the service's definition.
     *
     * @param sc          The connection on which security procedures are applied.
     * @param serviceInfo The control block for the
     *                    service within which the connection has been established.
     * @throws IOException if the security procedure failed or is not permitted in
     *       security mode 1.
     */
    public void applySecurity(ConnectionHandle sc, ServiceInfo serviceInfo)
            throws java.io.IOException {
        // The steps run in order: mode-1 check, then initiateSecurity, authorizeConnection and
        // requestLinkSecurity as the service flags require. The first failure throws and skips the
        // rest. The peer is used without a null check.
        SecurePeer linkPeer = sc.getPeer();

        if (getSecurityMode() == 1
                && serviceInfo.isAuthenticatedOrEncrypted()) {
            throw new BluetoothConnectionException(BluetoothConnectionException.SECURITY_BLOCK,
                    "Security is required and the device is " +
                            "in Security Mode 1 (no security)");
        }

        String remoteAddress = linkPeer.getAddress();

        if (serviceInfo.isProtected()) {
            // Only an exception from initiateSecurity stops this method; its boolean result is
            // ignored.
            initiateSecurity(linkPeer);
        }

        if (serviceInfo.isAuthorized()) {
            // A successful check may add the address to the service's device list, so later
            // connections from it skip authorizeDevice.
            if (!authorizeConnection(sc.getNotifier(), remoteAddress)) {
                throw new BluetoothConnectionException(BluetoothConnectionException.SECURITY_BLOCK,
                        "Device " + remoteAddress + " is not authorized for service "
                                + serviceInfo.getName());
            }
        }

        if (serviceInfo.isEncrypted()) {
            requestLinkSecurity(sc, /*request encryption*/true);
        }
    }

    /**
     * Initiates security procedures on an ACL Link.
     *
     * @param linkPeer The Peer Object associated with the ACL Link.
     * @return the result reported by the peer
     * @throws IOException if the security mode is 1.
     */
    public boolean initiateSecurity(SecurePeer linkPeer) throws IOException {
        if (getSecurityMode() == 1)
            throw new BluetoothConnectionException(BluetoothConnectionException.SECURITY_BLOCK,
                    "The device is in Security Mode 1, and will not initiate any security procedures");

        return linkPeer.ensureAuthenticated();
    }

    /**
     * Initiates security procedures on the ACL Link to the given address.
     *
     * @param remoteAddress The address of the ACL Device as returned by
     *                      RemoteDevice.getBluetoothAddress().
     * @return the result reported by the peer
     * @throws IOException if there is no ACL Link to the address or the security mode is 1.
     */
    public boolean initiateSecurityFor(String remoteAddress) throws IOException {
        SecurePeer linkPeer;

        // Lookup the Acl Device
        linkPeer = aclLinkTable.getEntry(remoteAddress);

        // An address with no entry in the link table fails with an IOException rather than
        // returning false.
        if (linkPeer == null) {
            throw new IOException("No ACL Link to " + remoteAddress);
        }

        return initiateSecurity(linkPeer);
    }

    /**
     * Requests the security state of a link to be updated.
     *
     * @param sc                   The connection to associated with this controller.
     * @param securedConnectionReq Determines if a secured link is requested.
     * @return the result reported by the peer
     * @throws IOException        if there is no ACL Link, or security was requested and the security mode is 1.
     */
    public boolean requestLinkSecurity(ConnectionHandle sc,
                                       boolean securedConnectionReq) throws java.io.IOException {
        SecurePeer linkPeer = sc.getPeer();

        // No ACL Device.
        if (linkPeer == null) {
            throw new IOException("There is no Acl Link to the given device");
        }

        // Asking for a non-secured link is allowed in mode 1; only a request for security is
        // blocked.
        if (securedConnectionReq && getSecurityMode() == 1) {
            throw new BluetoothConnectionException(BluetoothConnectionException.SECURITY_BLOCK,
                    "The device is in Security Mode 1, and will not initiate any security procedures");
        }

        return linkPeer.updateConnection(sc, securedConnectionReq);
    }

    /**
     * Indicates whether a device is authorized to have access to a service.
     *
     * @param deviceName The device to check for authorization
     * @param serviceInfo  The control block of the service.
     * @return <code>true</code> if the device is authorized;
     * <code>false</code> otherwise.
     * @throws IOException if an I/O error occurs
     */
    public abstract boolean authorizeDevice(String deviceName,
            ServiceInfo serviceInfo)
            throws java.io.IOException;

    /**
     * Controls access to a service by a connection, based on a device-level
     * access control list. An authorized device is added to the
     * access control list of that service.
     *
     * @param con           The connection whose service is checked.
     * @param remoteAddress The device to authorize.
     * @return true if the device is authorized for the service, false otherwise.
     * @throws BluetoothConnectionException The connection cannot be found.
     */
    public boolean authorizeConnection(Connection con, String remoteAddress)
            throws java.io.IOException {
        ServiceInfo serviceInfo;

        // A connection never attached by prepareConnection, or already detached, is reported as
        // UNKNOWN_PSM.
        serviceInfo = connectionRegistry.find(con);

        // Did we find a record for this connection?
        if (serviceInfo == null) {
            throw new BluetoothConnectionException(BluetoothConnectionException.UNKNOWN_PSM);
        }

        // Is it authorized?
        if (serviceInfo.containsEntry(remoteAddress))
            return true;

        // It isn't authorized, so perform the service specific authorization policy.
        if (authorizeDevice(remoteAddress, serviceInfo)) {
            // Add the device to the device list of the service.
            serviceInfo.addEntry(remoteAddress);
            return true;
        }

        return false;
    }

    /**
     * Checks if the service descriptor contains this device otherwise
     * invoke the isAllowedByPolicy() method.
     */
    public boolean isConnectionAuthorized(Connection con, SecurePeer peer) {
        ServiceInfo serviceInfo;

        // An unknown connection does not throw here; it falls back to the policy. A policy
        // approval adds the address to no list.
        serviceInfo = connectionRegistry.find(con);
        String remoteAddress = peer.getAddress();

        // Is it authorized?
        if ((serviceInfo != null) && serviceInfo.containsEntry(remoteAddress))
            return true;

        // We could follow some user-defined policy.
        return isAllowedByPolicy(remoteAddress);
    }

    /**
     * Checks if the systems policy allows a device authorization disregarding
     * any service specific device list.
     */
    public abstract boolean isAllowedByPolicy(String remoteAddr);

    /**
     * Checks to see if the Peer is authenticated.
     *
     * @param peer The peer we want to check for authentication.
     * @return true if the device has been authenticated. Otherwise false.
     */
    public boolean isLinkAuthenticated(SecurePeer peer) {
        // A null peer counts as not authenticated. isAddressAuthenticated relies on this when the
        // address has no link entry.
        return (peer == null) ? false : peer.isAuthenticated();
    }

    /**
     * Checks to see if the address is authenticated.
     *
     * @param remoteAddress The remote address to check for authentication.
     * @return true if the remote address is authenticated. Otherwise false.
     */

    public boolean isAddressAuthenticated(String remoteAddress) {
        return isLinkAuthenticated(aclLinkTable.getEntry(remoteAddress));
    }

    /**
     * Checks to see if the Peer is encrypted.
     *
     * @param peer The peer we want to check for encryption.
     * @return true if the device is encrypted. Otherwise false.
     */
    public boolean isLinkEncrypted(SecurePeer peer) {
        return (peer == null) ? false : peer.isEncrypted();
    }

    /**
     * Checks to see if the address is encrypted.
     *
     * @param remoteAddress The device to check.
     * @return true if the address is encrypted. Otherwise false.
     */
    public boolean isAddressEncrypted(String remoteAddress) {
        return isLinkEncrypted(aclLinkTable.getEntry(remoteAddress));
    }

}
