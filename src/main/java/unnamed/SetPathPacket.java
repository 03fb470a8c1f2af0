package unnamed;

import java.io.IOException;

public class SetPathPacket extends Packet
{
    public byte[] flags = new byte[2];

    public SetPathPacket(HeaderSetImpl headerSet, boolean backup, boolean create, int mtu) throws IOException
    {
        // The parent checks the encoded headers plus the 3 prefix bytes against mtu.
        super(0x85, headerSet.encodeHeaders(), mtu);
        // Bit 0 is set to back up a level first. Bit 1 is set when the folder must not be
        // created.
        flags[0] = flags[1] = 0;
        if (backup)
        {
            flags[0] |= 1;
        }
        if (!create)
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
