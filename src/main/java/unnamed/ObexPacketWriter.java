/*
 * Builds one outgoing OBEX packet at a time from a header set, filling it up to a payload limit
 * and removing from the set whatever it sends. Headers are serialised into a scratch stream and
 * copied into the packet buffer when they fit. The body then gets whatever space is left, and the
 * packet goes to the output stream. Anything that did not fit stays in the set for a later
 * writePacket call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public final class ObexPacketWriter {
    public int payloadLimit;
    public ByteArrayOutputStream headerBytes = new ByteArrayOutputStream();
    public ByteArrayOutputStream packetBytes = new ByteArrayOutputStream();
    public DataOutputStream headerStream = new DataOutputStream(headerBytes);
    public DataOutputStream packetStream = new DataOutputStream(packetBytes);
    public OutputStream out;


    public ObexPacketWriter(int mtu, OutputStream out) {
        // Six bytes below the MTU are kept out of the header and body space, so an MTU of 256
        // gives 250.
        this.payloadLimit = mtu - 6;
        this.out = out;
    }


    /**
     * Appends the header and returns true when it fits in the space left. Returns false when it
     * would fit only in an emptier packet. A header larger than the whole limit throws
     * IOException, because it could never be sent.
     */
    private boolean tryAppendHeader(ObexHeaderSet h, Integer headerId) throws IOException {
        headerBytes.reset();
        h.writeHeader(headerStream, headerId);

        byte[] header = headerBytes.toByteArray();
        if (header.length + packetBytes.size() <= payloadLimit) {
            packetBytes.write(header, 0, header.length);
            return true;
        } else if (header.length > payloadLimit) {
            throw new IOException("header " + headerId + "bigger than packet size " + payloadLimit);
        } else {
            return false;
        }
    }


    public void writePacket(int opcode, ObexHeaderSet headers) throws IOException {
        packetBytes.reset();

        Vector doneHeaders = new Vector();

        // without a Target header the connection ID is written first
        if (headers.getHeaderValue(ObexHeaderSet.TARGET) == null) {
            if (headers.getHeaderValue(ObexHeaderSet.CONNECTION_ID) != null) {
                // Written straight to the packet without the size check, then removed so that the
                // loop below does not write it again.
                headers.writeHeader(packetStream, ObexHeaderSet.CONNECTION_ID);
                headers.removeHeader(ObexHeaderSet.CONNECTION_ID);
            }
        }


        for (Enumeration e = headers.headerIds(); e.hasMoreElements();) {
            Integer headerId = (Integer)e.nextElement();

            // The body is handled after all other headers, in the space they leave.
            if (headerId == ObexHeaderSet.BODY) {
                continue;
            }

            if (!tryAppendHeader(headers, headerId)) {
                // Stops at the first header that does not fit; that header and all later ones stay
                // in the set.
                break;
            } else {
                doneHeaders.addElement(headerId);
            }
        }


        // remove processed headers
        for (Enumeration e = doneHeaders.elements(); e.hasMoreElements();) {
            // Removal waits until the enumeration ends, so the table is not changed while its keys
            // are being enumerated.
            headers.removeHeader((Integer)e.nextElement());
        }

        // try to fit in the body
        byte[] body = (byte[])headers.getHeaderValue(ObexHeaderSet.BODY);
        if (body != null) {
            headerBytes.reset();
            int bodyLength = headers.getBodyLength();
            // Example: a limit of 250 with 50 bytes of headers leaves 200. A 500-byte body then
            // sends 200 bytes now, and discardBody keeps the other 300 for the next packet.
            int remainingLength = payloadLimit - packetBytes.size();

            if (bodyLength > remainingLength) {
                bodyLength = remainingLength;
            }

            headers.writeBody(headerStream, body, bodyLength);

            byte[] data = headerBytes.toByteArray();
            packetBytes.write(data, 0, data.length);
            headers.discardBody(bodyLength);
        }

        Packet p = new Packet(opcode, packetBytes.toByteArray());
        p.write(out);
    }

}
