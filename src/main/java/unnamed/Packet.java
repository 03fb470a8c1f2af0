/*
 * Holds one packet as an opcode and a body, and moves it over streams. write emits the opcode, a
 * 2-byte big-endian total length, the header bytes and the body; read parses that layout back.
 * Subclasses add fixed header bytes by overriding getHeaderBytes, which getLength also counts.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Packet
{
    public int opcode;
    public byte[] body;

    public void write(OutputStream outputStream) throws IOException
    {
        byte[] headerBytes = getHeaderBytes();
        int length = getLength();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(opcode);
        // High byte first: a length of 0x0107 writes 0x01 and then 0x07.
        buffer.write(length / 0x100);
        buffer.write(length & 0xff);
        buffer.write(headerBytes);
        buffer.write(body);
        // The whole packet is assembled first so that it goes out in a single write.
        outputStream.write(buffer.toByteArray());
        outputStream.flush();
    }

    private static int readByte(InputStream inputStream) throws IOException
    {
        int read = inputStream.read();
        Preconditions.failIf(read == -1, "input stream closed prematurely");
        return read;
    }

    public static Packet read(InputStream inputStream) throws IOException
    {
        int instruction = readByte(inputStream);
        int lengthHigh = readByte(inputStream);
        int lengthLow = readByte(inputStream);
        // The length includes the 3 bytes already read, so 0x00 0x0A leaves a 7-byte body; any
        // value below 3 fails on the next line.
        int bodyLength = (0xff & lengthHigh) * 0x100 + (0xff & lengthLow) - 3;
        Preconditions.failIf(bodyLength < 0, "invalid packet length");
        byte[] body = new byte[bodyLength];
        int sofar = 0;
        // read may return fewer bytes than asked for, so this loops until the body is full.
        while (bodyLength > 0)
        {
            int cnt = inputStream.read(body, sofar, bodyLength);
            if (cnt == -1)
            {
                throw new EOFException();
            }
            bodyLength -= cnt;
            sofar += cnt;
        }
        // Any header bytes a subclass would add stay at the start of the body, since the base
        // Packet has none.
        return new Packet(instruction, body);
    }

    public int getLength()
    {
        return 3 + getHeaderBytes().length + body.length;
    }

    public byte[] getHeaderBytes()
    {
        return new byte[0];
    }

    public int getOpcode()
    {
        return opcode;
    }

    public byte[] getBody()
    {
        return body;
    }

    public Packet(int opcode, byte[] content, int maximumSize) throws IOException
    {
        this(opcode, content);
        // Checks only the body plus the 3-byte prefix; header bytes from getHeaderBytes are not
        // counted.
        Preconditions.failIf(content.length + 3 > maximumSize, "packet too large");
    }

    public Packet(int instruction, byte[] content)
    {
        opcode = instruction;
        body = content;
    }
}
