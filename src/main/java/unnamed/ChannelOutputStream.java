package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Appends written bytes to the BODY header of the operation's outgoing header set. Whoever takes
 * the body signals on that header set, which flush waits for.
 */
final public class ChannelOutputStream extends OutputStream {
    /**
     * The Headerset that will be used to send the data
     */
    private ObexHeaderSet channel;
    private ObexOperation operation;

    /**
     * Indicates if the stream has been closed
     */
    private boolean closed = false;
    private boolean closing = false;

    /**
     * Temporary storage for a single byte
     */
    private byte[] singleByte = new byte[1];

    /**
     * Creates an output stream for passing the data to the application layer
     *
     * @param operation the operation whose outgoing headers carry the data
     */
    public ChannelOutputStream(ObexOperation operation) {
        this.operation = operation;
        this.channel = operation.getOutgoingHeaders();
        // The BODY header starts empty, so the outgoing headers carry a body header even before
        // the first write.
        channel.setRawHeader(ObexHeaderSet.BODY, new byte[0]);
    }

    /**
     * Writes a byte to the headerset
     *
     * @param b the byte to write
     * @throws IOException if an IO error occurs
     */
    public void write(int b) throws IOException {
        // Only the low eight bits are kept. The one-byte buffer is shared and reused on every
        // call.
        singleByte[0] = (byte)(b & 0xFF);
        write(singleByte);
    }

    /**
     * Writes an array of bytes to the header
     *
     * @param b the bytes to write
     * @throws IOException if an IO error occurs
     */
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Writes an array of bytes to the header
     *
     * @param b   the bytes to write
     * @param off the offset into the array to write
     * @param len the number of bytes to copy
     * @throws IOException if an IO error occurs
     */
    public void write(byte[] b, int off, int len) throws IOException {
        Preconditions.failIf(closed, "closed");

        channel.appendBody(b, off, len);
    }

    /**
     * Determines if the stream is closed.
     *
     * @return <code>true</code> if the stream is closed; <code>false</code>
     *         otherwise
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Waits until the queued body data has been taken from the headerset
     *
     * @throws IOException if an IO error occurs
     */
    public void flush() throws IOException {
        synchronized (channel) {
            for(;;) {

                // The header set is notified on every pass, so the side that takes the body is
                // woken before this thread waits. The loop ends once BODY is absent or empty, and
                // an interrupt is printed and the wait repeated.
                channel.notifyAll();

                if (channel.getHeaderValue(ObexHeaderSet.BODY) == null ||
                        channel.getBodyLength() == 0)
                    break;

                try {
                    channel.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Close the stream.
     *
     * @throws IOException if an IO error occurs
     */
    public synchronized void close() throws IOException {
        if (closing == false) {
            synchronized (channel) {
                // closing is set first, so a repeated close skips flush and END_OF_BODY.
                // END_OF_BODY is set only after flush has seen the body drained.
                closing = true;

                flush();

                channel.setRawHeader(ObexHeaderSet.END_OF_BODY, new byte[0]);

                closed = true;
                channel.notifyAll();
            }
        }

        // The operation thread is joined on every call, including repeated closes.
        if (operation instanceof AsyncOperation) {
            ((AsyncOperation)operation).joinThread();
        }
    }
}
