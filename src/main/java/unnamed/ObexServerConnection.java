/*
 * Serves one OBEX session on its own thread. It reads packets from the connection and turns each
 * into a request object, which calls the ServerRequestHandler and writes the reply through the
 * shared ConnectionHolder. The loop runs until the stream fails, a packet is not recognised or
 * close is called, and then it closes the session.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.StreamConnection;
import javax.obex.Authenticator;
import javax.obex.ServerRequestHandler;

public final class ObexServerConnection extends Thread implements Connection, LowerLayerProvider {

    private InputStream input;
    private ServerRequestHandler requestHandler;
    private ConnectionHolder session;
    private boolean closed = false;

    public ObexServerConnection(ServerRequestHandler requestHandler,  Authenticator authenticator, StreamConnection conn) throws IOException {
        this.requestHandler = requestHandler;
        // The holder owns the stream connection, and its input stream is taken once and reused for
        // every read.
        this.session = new ConnectionHolder(conn);
        this.input = session.getInputStream();
        session.setAuthenticator(authenticator);
    }

    public Connection getLowerLayer() {
       return session.getConnection();
    }

    /**
     * Handles one packet per pass. A read or handler IOException, or an unrecognised packet, ends
     * the loop and closes the session.
     */
    public void run() {
        // closed is checked only between packets, so a close from another thread takes effect
        // after the current read and handling finish.
        while (!closed) {
            Packet packet;
            try {
                packet = Packet.read(input);
            } catch (IOException e) {
                break;
            }

            ServerRequest op = ServerRequest.fromPacket(packet);
            if (op == null) {
                // protocol error
                break;
            }

            try {
                op.handle(requestHandler, session);
            } catch (IOException e) {
                break;
            }
        }
        try {
            close();
        } catch (IOException e) {
        }
    }


    /**
     * Synchronized and guarded by the flag so that the session is closed only once, whether the
     * loop or another thread calls close.
     */
    public synchronized void close() throws IOException {
        if (!closed) {
            session.close();
            closed = true;
        }
    }


    public boolean isClosed() {
        return closed;
    }
}
