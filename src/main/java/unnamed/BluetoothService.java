package unnamed;

import com.soltaren.impronto.ImprontoLocalDevice;

import java.io.IOException;

import javax.bluetooth.BluetoothConnectionException;
import javax.microedition.io.Connection;

/**
 * Model for Bluetooth Services.  Used to determine if a service is registered.
 */
public abstract class BluetoothService
{

    /**
     * The logical name of this Bluetooth service.
     */
    public String name;

    /**
     * A cached copy of the looked-up address.
     */
    private String cachedAddress = null;

    /**
     * <code>ConnectionSecurity</code> authority used to determine connection authorisation,
     * obtained from the local device.
     */
    private ConnectionSecurity localDevice = null; // Lazily initialized

    /**
     * Constructs a new <code>BluetoothService</code> instance with the given name.
     *
     * @param name the logical name of the service
     */
    public BluetoothService(String name)
    {
        this.name = name;
    }

    /**
     * Determine whether the service is registered as a connection provider.
     *
     * @return true if this service is available to connect to, false otherwise.
     * @throws IOException
     */
    public boolean isRegistered()
        throws IOException
    {

        try
        {
            // A BluetoothConnectionException means "not registered" and yields false. Any other
            // IOException propagates to the caller.
            return getLocalDevice().initiateSecurityFor(name);
        }

        catch (BluetoothConnectionException e)
        {
        }

        return false;
    }

    /**
     * Determine whether the remote device corresponding to <tt>conn</tt> is authorized to
     * connect to this service.
     *
     * @param conn
     *            the remote connection from which incoming connections will arrive.
     * @return true if incoming connections from the remote device are authorised, false otherwise.
     * @throws IOException
     */
    public boolean registerWith(Connection conn)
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

        // Authorization is only asked for when the service is registered. A failure from the local
        // device maps to false.
        if (isRegistered())
        {
            try
            {
                return getLocalDevice().authorizeConnection(handle.getNotifier(), name);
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
    public boolean connectWith(Connection conn, boolean shouldBeEncrypted)
        throws IOException
    {

        ConnectionHandle handle = toLocalConnection(conn);

        if (handle == null)
        {
            return false;
        }

        // As in registerWith, link security is only requested for a registered service, and device
        // errors map to false.
        if (isRegistered())
        {
            try
            {
                return getLocalDevice().requestLinkSecurity(handle, shouldBeEncrypted);
            }

            catch (BluetoothConnectionException e)
            {
                return false;
            }
        }

        return false;
    }

    /**
     * Queries the local device about this service's name.
     *
     * @return the local device's answer.
     */
    public boolean unregister()
    {
        return getLocalDevice().isAddressAuthenticated(name);
    }

    /**
     * Whether or not the peer's connection is authorized by the local device.
     *
     * @param conn the peer connection
     * @return false if the connection has no underlying connection, otherwise the local device's answer.
     * @throws IOException
     */
    public boolean connectTo(Connection conn)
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

        return getLocalDevice().isConnectionAuthorized(handleConn, handle.getPeer());
    }


    public boolean isEnabled()
    {
        return getLocalDevice().isAddressEncrypted(name);
    }

    /**
     * Whether or not this service is allowed by the local device's policy.
     *
     * @return true if the local device allows this service's name
     */
    public boolean isTrusted()
    {
        return getLocalDevice().isAllowedByPolicy(name);
    }

    /**
     * Return the address for this service, looking it up if it is not cached
     * or if a new lookup is requested.
     *
     * @return the address of this service.
     */
    public String getAddress(boolean async)
        throws IOException
    {
        // Passing true always forces a fresh lookup and overwrites the cache. Passing false looks
        // up only until a non-null address is cached.
        if (cachedAddress == null || async)
        {
            cachedAddress = lookupAddress(name, async);
        }

        return cachedAddress;
    }


    /**
     * Look up the address associated with the given name.
     *
     * @param name
     *            the name associated with the address.
     * @param async
     *            the flag passed to {@link #getAddress(boolean)}.
     * @return the address of the service corresponding to name.
     */
    public abstract String lookupAddress(String name, boolean async)
        throws IOException;

    /**
     * Query the SDP service of the local Impronto device.
     *
     * @return the local SDP service.
     */
    public ConnectionSecurity getLocalDevice()
    {

        // The SDP server of the device current at first use is cached. Later calls keep using it
        // even if the current device changes.
        if (localDevice == null)
        {
            localDevice = ImprontoLocalDevice.getCurrentDevice().getSdpServer();
        }

        return localDevice;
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
