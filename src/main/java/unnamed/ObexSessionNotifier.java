/*
 * Server-side OBEX notifier. Each acceptAndOpen blocks on the wrapped stream notifier for one
 * incoming connection. It wraps that connection in an ObexServerConnection with the handler and
 * authenticator, starts it and returns it. getLowerLayer exposes the wrapped notifier to code
 * needing the underlying connection.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.obex.Authenticator;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

public final class ObexSessionNotifier implements SessionNotifier, LowerLayerProvider
{
    public StreamConnectionNotifier notifier;
    public boolean closed = false;

    public ObexSessionNotifier(StreamConnectionNotifier notifier)
    {
        this.notifier = notifier;
    }

    public Connection getLowerLayer()
    {
        return notifier;
    }

    public Connection acceptAndOpen(ServerRequestHandler handler) throws IOException
    {
        // Same as the two-argument form with a null authenticator.
        return acceptAndOpen(handler, null);
    }

    public Connection acceptAndOpen(ServerRequestHandler handler, Authenticator auth) throws IOException
    {
        Preconditions.checkNotNull(handler);
        // Accepting fails with an IOException once the notifier is closed.
        Preconditions.failIf(closed, "notifier is closed");

        StreamConnection conn = notifier.acceptAndOpen();
        ObexServerConnection serverConn = new ObexServerConnection(handler, auth, conn);
        serverConn.start();
        return serverConn;
    }

    /**
     * Synchronized and guarded by closed, so the notifier is closed at most once. If
     * notifier.close throws, closed stays false and a later call tries again.
     */
    public synchronized void close() throws IOException
    {
        if (!closed)
        {
            notifier.close();
            closed = true;
        }
    }
}
