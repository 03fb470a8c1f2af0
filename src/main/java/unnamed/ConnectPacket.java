package unnamed;

import java.io.IOException;

public class ConnectPacket extends Packet
{
    public byte[] flags = new byte[2];

    public ConnectPacket(HeaderSetImpl headerSet, boolean authRequired, boolean encrypted, int mtu) throws IOException
    {
        // The parent checks the encoded headers plus the 3 prefix bytes against mtu.
        super(0x85, headerSet.encodeHeaders(), mtu);
        // Bit 0 is set when authentication is required. Bit 1 is set when the packet is not
        // encrypted.
        flags[0] = flags[1] = 0;
        if (authRequired)
        {
            flags[0] |= 1;
        }
        if (!encrypted)
        {
            flags[0] |= 1 << 1;
        }
    }

    /**
     * These two flag bytes are written between the length and the body, and getLength counts them.
     */
    public byte[] getHeaderBytes()
    {
        return flags;
    }
}
