package unnamed;

import java.io.IOException;

import javax.bluetooth.L2CAPConnection;
import javax.microedition.io.Connector;

/**
* This class represents one end point of a L2CAP connection.  The
* connection can be made to a service or from a service.
*/
public abstract class BaseL2capConnection extends ConnectionHandle implements L2CAPConnection {
    /**
     * Maximum Transmission Unit - the largest possible size packet
     */
    public final static int MAXIMUM_MTU = 0xFFFF;
    public int receiveMTU;
    public int transmitMTU;
    private int psm;
    /**
     * Compared with Connector.READ and Connector.WRITE. Any other value, such as READ_WRITE,
     * allows both send and receive.
     */
    private int direction;

    /**
     * Create an instance of the connection.
     *
     * @param psm         The protocol service multiplexer
     * @param receiveMTU  The receive MTU
     * @param transmitMTU The transmit MTU
     * @param direction   The access mode (Connector.READ, Connector.WRITE or both)
     */
    public BaseL2capConnection(int psm, int receiveMTU, int transmitMTU, int direction) {
        this.psm = psm;
        this.receiveMTU = receiveMTU;
        this.transmitMTU = transmitMTU;
        this.direction = direction;
    }

    /**
     * Get the protocol service multiplex value.
     */
    public int getPSM() {
        return psm;
    }

    /**
     * Always L2CAP (0x0100).
     */
    public int getProtocol() {
        return 256;
    }

    /**
     * Transmits the data packet.
     *
     * @param data The data to be sent
     * @throws NullPointerException if the data is null
     * @throws IOException          if this is a read only connection
     */
    public final void send(byte[] data) throws IOException {
        // Make sure the connection is not closed
        ensureOpen();

        // The checks run in order: open state, null data, direction. A closed connection reports
        // closed even for null data.
        if (data == null)
            throw new NullPointerException();

        if (direction == Connector.READ)
            throw new IOException("read-only connection");

        stackSend(data);
    }

    /**
     * Transmits the data packet to the other end.
     *
     * @param data The data packet
     * @see #stackReceive
     */
    public abstract void stackSend(byte[] data) throws IOException;

    /**
     * Read the received data packet.
     * If the buffer has length zero, this method returns immediately with result zero.
     *
     * @param data The byte array into which the data is read
     * @return the result of stackReceive, or 0 for an empty buffer
     * @throws NullPointerException if the data is null
     * @throws IOException          if this is a write only connection
     * @see #stackSend
     */
    public final int receive(byte[] data) throws IOException {
        // Make sure the connection is not closed
        ensureOpen();

        if (data == null)
            throw new NullPointerException();

        if (direction == Connector.WRITE)
            throw new IOException("write-only connection");

        // stackReceive never sees a zero-length buffer.
        if (data.length == 0)
            return 0;

        return stackReceive(data);
    }

    /**
     * See <tt>receive()</tt> for javadoc.
     *
     * @param data The byte array into which the data is read
     * @return the number of bytes read
     * @see #stackSend
     */
    public abstract int stackReceive(byte[] data) throws IOException;

    /**
     * Returns a flag indicating whether the connection is ready
     * to be read.
     *
     * @return true if there is data available to be read; otherwise false.
     * @throws IOException If the connection is closed.
     */

    public abstract boolean ready() throws IOException;

    /**
     * Returns the receiveMTU.
     */
    public abstract int getReceiveMTU() throws IOException;

    /**
     * Returns the transmitMTU.
     */
    public abstract int getTransmitMTU() throws IOException;
}
