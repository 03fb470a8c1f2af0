/*
 * Base for parsed server requests. fromPacket offers a received packet to each registered
 * PacketType in turn and returns the first request that one parses, and each subclass's handle
 * answers that request. respond sends a reply through a packet writer, adding the server's
 * connection ID when it has one.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.obex.ServerRequestHandler;

public abstract class ServerRequest
{
    public HeaderSetImpl headers;
    /**
     * Order matters, since the first handler that accepts an opcode wins.
     */
    public static Vector handlers = new Vector();

    static
    {
        handlers.addElement(new PutRequestHandler());
        handlers.addElement(new GetRequestHandler());
        handlers.addElement(new ConnectRequestHandler());
        handlers.addElement(new DisconnectRequestHandler());
        handlers.addElement(new SetPathRequestHandler());
        handlers.addElement(new AbortRequestHandler());
    }

    public ServerRequest(HeaderSetImpl headers)
    {
        this.headers = headers;
    }

    public static ServerRequest fromPacket(Packet requestPacket)
    {
        int opcode = requestPacket.getOpcode();
        // An opcode of -1 gives null before any handler is tried.
        if (opcode == -1)
        {
            return null;
        }
        // Bit 0x80 marks the final packet of a request, so 0x82 is final and 0x02 is not.
        boolean isFinalPacket = (opcode & 0x80) != 0;
        byte[] body = requestPacket.getBody();
        Enumeration packetTypes;
        for (packetTypes = handlers.elements(); packetTypes.hasMoreElements();)
        {
            // Each entry must be a PacketType; anything else fails here with ClassCastException.
            PacketType type = (PacketType) packetTypes.nextElement();
            ServerRequest request = type.parseIfMatches(opcode, body, isFinalPacket);
            if (request != null)
            {
                return request;
            }
        }
        // Null when no handler accepts the packet.
        return null;
    }

    public abstract void handle(ServerRequestHandler handler, ConnectionHolder holder) throws IOException;

    public void respond(int responseCode, ObexPacketWriter writer, ServerRequestHandler server, ObexHeaderSet respHeaders) throws IOException
    {
        long connectId = server.getConnectionID();
        // -1 means there is no connection ID, so no header is added.
        if (connectId != -1)
        {
            respHeaders.setRawHeader(ObexHeaderSet.CONNECTION_ID, new Long(connectId));
        }
        writer.writePacket(responseCode, respHeaders);
    }
}
