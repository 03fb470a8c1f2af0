/*
 * Collects input into 4-byte blocks and hands each full block to processBlock, counting every byte
 * written. finish pads the data and closes the digest through the subclass hooks. Subclasses
 * supply the block, length and final steps. reset clears the count and the buffer so the object
 * can start again.
 */
package unnamed;

public abstract class BlockDigest
{
    private byte[] buffer = new byte[4];
    private int bufferOffset = 0;
    private long byteCount;

    public void writeByte(byte b)
    {
        buffer[bufferOffset++] = b;
        if (bufferOffset == buffer.length)
        {
            processBlock(buffer, 0);
            bufferOffset = 0;
        }
        byteCount += 1;
    }

    /**
     * Bytes are buffered one at a time until a partial block is complete. Whole blocks are then
     * processed straight from the caller's array, and the tail is buffered. With 10 bytes and an
     * empty buffer, blocks at offsets 0 and 4 go direct and 2 bytes are buffered; an exact final
     * block of 4 goes through writeByte.
     */
    public void writeBytes(byte[] buffer, int offset, int remaining)
    {
        while (bufferOffset != 0 && remaining > 0)
        {
            writeByte(buffer[offset]);
            ++offset;
            --remaining;
        }
        while (remaining > this.buffer.length)
        {
            processBlock(buffer, offset);
            offset += this.buffer.length;
            remaining -= this.buffer.length;
            byteCount += this.buffer.length;
        }
        while (remaining > 0)
        {
            writeByte(buffer[offset]);
            ++offset;
            --remaining;
        }
    }

    public void finish()
    {
        // The bit count is taken before padding, since padding bytes also pass through writeByte
        // and raise byteCount. Five bytes give 40 bits; 0x80 lands at offset 1 and two zeros
        // complete the block.
        long cumulativeBitCount = byteCount << 3;
        writeByte((byte)(1 << 7));
        while (bufferOffset != 0)
        {
            writeByte((byte)0);
        }
        processLength(cumulativeBitCount);
        finishBlock();
    }

    public void reset()
    {
        byteCount = 0;
        bufferOffset = 0;
        for (int i = 0; i < buffer.length; ++i)
        {
            buffer[i] = 0;
        }
    }

    public abstract void processBlock(byte[] bytes, int offset);

    public abstract void processLength(long cumulativeLength);

    public abstract void finishBlock();
}
