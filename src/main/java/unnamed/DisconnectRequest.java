package unnamed;

import java.io.IOException;

import javax.obex.ServerRequestHandler;

/**
 * Answers an OBEX disconnect request.
 */
public final class DisconnectRequest extends ServerRequest
{
    public DisconnectRequest(HeaderSetImpl header)
    {
        super(header);
    }

    public void handle(ServerRequestHandler server, ConnectionHolder connection) throws IOException
    {
        final ObexHeaderSet responseHeaders = new HeaderSetImpl();
        // The callback, the header and the write all run under the holder's lock. Other code
        // locking the same holder cannot interleave with this response.
        synchronized (connection)
        {
            server.onDisconnect(headers, responseHeaders);
            long connectId = server.getConnectionID();
            if (connectId != -1)
            {
                responseHeaders.setRawHeader(ObexHeaderSet.CONNECTION_ID, new Long(connectId));
            }
            // The third argument, the peer's maximum packet size, is the maximum that the Packet
            // constructor checks the body plus 3 against.
            final Packet packet = new Packet(0xA0, responseHeaders.encodeHeaders(), connection.getPeerMaxPacketSize());
            packet.write(connection.getOutputStream());
        }
    }
}
