package unnamed;

import com.soltaren.impronto.ImprontoLocalDevice;

import java.io.IOException;

import javax.bluetooth.BluetoothConnectionException;
import javax.microedition.io.Connection;

/**
 * Base of a remote device: its security requests and queries and its friendly name.
 */
public abstract class RemoteDeviceBase
{

    /**
     * The Bluetooth address of this device.
     */
    public String address;

    /**
     * A cached copy of the looked-up friendly name.
     */
    private String cachedName = null;

    /**
     * <code>ConnectionSecurity</code> authority used to determine connection authorisation,
     * obtained from the local device.
     */
    private ConnectionSecurity securityManager = null; // Lazily initialized

    /**
     * Constructs a new <code>RemoteDeviceBase</code> instance with the given address.
     *
     * @param address the Bluetooth address of the device
     */
    public RemoteDeviceBase(String address)
    {
        this.address = address;
    }

    /**
     * Authenticate this device.
     *
     * @return true if this device is authenticated, false otherwise.
     * @throws IOException
     */
    public boolean authenticate()
        throws IOException
    {

        try
        {
            // A BluetoothConnectionException yields false. Any other IOException propagates to the
            // caller.
            return getSecurityManager().initiateSecurityFor(address);
        }

        catch (BluetoothConnectionException e)
        {
        }

        return false;
    }

    /**
     * Authorize this device for the service that accepted <tt>conn</tt>.
     *
     * @param conn
     *            the remote connection from which incoming connections will arrive.
     * @return true if incoming connections from the remote device are authorised, false otherwise.
     * @throws IOException
     */
    public boolean authorize(Connection conn)
        throws IOException
    {

        // A connection that neither is nor wraps a ConnectionHandle is rejected with false rather
        // than an exception.
        ConnectionHandle handle = toLocalConnection(conn);

        if (handle == null)
        {
            return false;
        }

        // This is a programming error and is thrown unchecked, unlike the other refusals, which
        // return false.
        if (handle.isClient())
        {
            throw new IllegalArgumentException("the local device is a client");
        }

        // Authorization is only asked for when the device is authenticated. A failure from the
        // security manager maps to false.
        if (authenticate())
        {
            try
            {
                return getSecurityManager().authorizeConnection(handle.getNotifier(), address);
            }

            catch (BluetoothConnectionException e)
            {
                return false;
            }
        }

        return false;
    }

    /**
     * Requests link security for the given connection from the local device.
     *
     * @param conn the peer/local connection
     * @return true if the local device granted the request.
     * @throws IOException
     */
    public boolean encrypt(Connection conn, boolean shouldBeEncrypted)
        throws IOException
    {

        ConnectionHandle handle = toLocalConnection(conn);

        if (handle == null)
        {
            return false;
        }

        // As in authorize, link security is only requested for an authenticated device, and
        // security manager errors map to false.
        if (authenticate())
        {
            try
            {
                return getSecurityManager().requestLinkSecurity(handle, shouldBeEncrypted);
            }

            catch (BluetoothConnectionException e)
            {
                return false;
            }
        }

        return false;
    }

    /**
     * Whether or not this device is authenticated.
     *
     * @return the security manager's answer.
     */
    public boolean isAuthenticated()
    {
        return getSecurityManager().isAddressAuthenticated(address);
    }

    /**
     * Whether or not the peer's connection is authorized by the local device.
     *
     * @param conn the peer connection
     * @return false if the connection has no underlying connection, otherwise the local device's answer.
     * @throws IOException
     */
    public boolean isAuthorized(Connection conn)
        throws IOException
    {

        ConnectionHandle handle = toLocalConnection(conn);

        if (handle == null)
        {
            return false;
        }

        Connection handleConn = handle.getNotifier();

        // A client handle, with no notifier, is treated as unauthorized rather than passed to the
        // local device.
        if (handleConn == null)
        {
            return false;
        }

        return getSecurityManager().isConnectionAuthorized(handleConn, handle.getPeer());
    }


    public boolean isEncrypted()
    {
        return getSecurityManager().isAddressEncrypted(address);
    }

    /**
     * Whether or not this device is allowed by the security manager's policy.
     *
     * @return true if the policy allows this device's address
     */
    public boolean isTrusted()
    {
        return getSecurityManager().isAllowedByPolicy(address);
    }

    /**
     * Return the friendly name of this device, looking it up if it is not cached
     * or if a new lookup is requested.
     *
     * @return the friendly name of this device.
     */
    public String getFriendlyName(boolean alwaysAsk)
        throws IOException
    {
        // Passing true always forces a fresh lookup and overwrites the cache. Passing false looks
        // up only until a non-null name is cached.
        if (cachedName == null || alwaysAsk)
        {
            cachedName = lookupFriendlyName(address, alwaysAsk);
        }

        return cachedName;
    }


    /**
     * Look up the friendly name of the device with the given address.
     *
     * @param address
     *            the Bluetooth address of the device.
     * @param alwaysAsk
     *            the flag passed to {@link #getFriendlyName(boolean)}.
     * @return the friendly name of the device.
     */
    public abstract String lookupFriendlyName(String address, boolean alwaysAsk)
        throws IOException;

    /**
     * Query the security manager of the local Impronto device.
     *
     * @return the local security manager.
     */
    public ConnectionSecurity getSecurityManager()
    {

        // The security manager of the device current at first use is cached. Later calls keep
        // using it even if the current device changes.
        if (securityManager == null)
        {
            securityManager = ImprontoLocalDevice.getCurrentDevice().getSecurityManager();
        }

        return securityManager;
    }


    private ConnectionHandle toLocalConnection(Connection conn) throws IOException
    {

        if (conn instanceof ConnectionHandle)
        {
            return (ConnectionHandle) conn;
        }

        if (conn instanceof LowerLayerProvider)
        {
            // The lower layer is cast without a check, so a provider whose lower layer is not a
            // ConnectionHandle throws ClassCastException.
            return (ConnectionHandle) ((LowerLayerProvider) conn).getLowerLayer();
        }

        return null;
    }
}
