package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;
import javax.obex.Authenticator;

/**
 * Utility class for managing an OBEX connection.  A OBEX connection consists of
 * several properties of an associated physical connection along with the
 * underlying physical connection itself.
 *
 */
public final class ConnectionHolder
{

    /**
     * The maximum OBEX packet size for the associated OBEX connection.
     */
    public int maxPacketSize;

    /**
     * The maximum OBEX packet size the peer declared, by which the packets sent to it are sized.
     */
    public int peerMaxPacketSize;

    /**
     * The OBEX version the peer sent in its CONNECT packet.
     */
    public int peerVersion;

    /**
     * The underlying physical connection.
     */
    public StreamConnection connection;

    /**
     * The <code>Authenticator</code> associated with the connection being held.
     */
    public Authenticator authenticator;

    /**
     * An <code>InputStream</code> for reading from the underlying physical connection.
     */
    public InputStream inputStream;

    /**
     * An <code>OutputStream</code> for writing to the underlying physical connection.
     */
    public OutputStream outputStream;

    /**
     * Constructs a new <code>ConnectionHolder</code> for the given physical connection.
     *
     * @param connection the physical connection to hold
     */
    public ConnectionHolder(StreamConnection connection)
    {
        // No stream is opened here. Both streams are opened lazily on first request, and the other
        // fields keep their defaults until set.
        this.connection = connection;
    }

    /**
     * Sets the maximum OBEX packet size the peer declared.
     *
     * @param peerMaxPacketSize the peer's maximum packet size as an int
     */
    public void setPeerMaxPacketSize(int peerMaxPacketSize)
    {
        // Only stored; this class does not validate it.
        this.peerMaxPacketSize = peerMaxPacketSize;
    }

    /**
     * Returns the maximum OBEX packet size the peer declared.
     *
     * @return the peer's maximum packet size as an int
     */
    public int getPeerMaxPacketSize()
    {
        return peerMaxPacketSize;
    }

    /**
     * Sets the maximum OBEX packet size for the associated OBEX connection.
     *
     * @param maxPacketSize the size of the packets as an int
     */
    public void setMaxPacketSize(int maxPacketSize)
    {
        // Only stored; the value is not checked against any limit here.
        this.maxPacketSize = maxPacketSize;
    }

    /**
     * Sets the OBEX authentication challenge response procedure object.
     *
     * @param authenticator the <code>Authenticator</code> used in challenge/responses for the connection
     */
    public void setAuthenticator(Authenticator authenticator)
    {
        this.authenticator = authenticator;
    }

    /**
     * Returns the OBEX authentication challenge response procedure object.
     *
     * @return the <code>Authenticator</code> used in challenge/responses for the connection
     */
    public Authenticator getAuthenticator()
    {
        return authenticator;
    }

    /**
     * Sets the OBEX version the peer sent.
     *
     * @param peerVersion the peer's OBEX version as an int
     */
    public void setPeerVersion(int peerVersion)
    {
        this.peerVersion = peerVersion;
    }

    /**
     * Returns the underlying physical connection for the OBEX connection.
     *
     * @return the physical connection for the OBEX connection.
     */
    public StreamConnection getConnection()
    {
        return connection;
    }

    /**
     * Returns the <code>InputStream</code> for the underlying physical connection,
     * opening it on first use so that a single <code>InputStream</code> is used
     * for the whole connection.
     *
     * @return an <code>InputStream</code> for the underlying physical connection
     * @throws IOException if the <code>InputStream</code> cannot be opened
     */
    public InputStream getInputStream() throws IOException
    {
        if (inputStream == null)
        {
            // The stream is cached so every caller shares one InputStream for the connection.
            // Calls after close return the same, already closed, stream.
            inputStream = connection.openInputStream();
        }
        return inputStream;
    }

    /**
     * Returns the <code>OutputStream</code> for the underlying physical connection,
     * opening it on first use so that a single <code>OutputStream</code> is used
     * for the whole connection.
     *
     * @return an <code>OutputStream</code> for the underlying physical connection
     * @throws IOException if the <code>OutputStream</code> cannot be opened
     */
    public OutputStream getOutputStream() throws IOException
    {
        if (outputStream == null)
        {
            // Cached for the same reason as the input stream. Every caller writes through one
            // shared OutputStream.
            outputStream = connection.openOutputStream();
        }
        return outputStream;
    }

    /**
     * Closes the connection entirely.  Closes the <code>OutputStream</code> (if active), the
     * <code>InputStream</code> (if active) and finally the underlying physical connection.
     *
     * @throws IOException if the connection cannot be closed
     */
    public synchronized void close() throws IOException
    {
        // The closes run in this order. An IOException from closing the output stream propagates
        // after the input stream and the connection are closed too.
        try
        {
            if (outputStream != null)
            {
                outputStream.close();
            }
        }
        finally
        {
            if (inputStream != null)
            {
                inputStream.close();
            }
            connection.close();
        }
    }
}
