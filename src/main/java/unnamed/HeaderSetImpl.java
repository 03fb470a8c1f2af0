/*
 * A concrete header set, built empty or parsed from a buffer by the superclass.
 */
package unnamed;

import java.io.IOException;

public final class HeaderSetImpl extends ObexHeaderSet
{
    public HeaderSetImpl()
    {
    }

    public HeaderSetImpl(byte[] buffer, int offset)
    {
        super(buffer, offset);
    }

    public HeaderSetImpl(byte[] buffer)
    {
        super(buffer, 0);
    }

    /**
     * Always throws, because a plain header set carries no response code.
     */
    public int getResponseCode() throws IOException
    {
        throw new IOException();
    }
}
