/*
 * Runs an OBEX Get on its own thread, which the constructor starts. run sends the outgoing headers
 * with the current state as opcode, reads the reply, stores its headers, and repeats while the
 * reply code is 0x90. outgoingHeaders serves as both lock and signal between run and the caller.
 * openInputStream marks the request final and wakes the thread, and run waits while an output
 * stream is still open. getResponseCode ends the exchange by closing the input buffer and waiting
 * for the thread.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ClientGetOperation extends AsyncOperation
{
    private boolean ended;
    private int state;

    public ClientGetOperation(ObexClientSession session, ConnectionHolder connectionHolder, ObexHeaderSet headerSet) throws IOException
    {
        super(session, connectionHolder, headerSet);
        ended = false;
        // 3 is the Get opcode; openInputStream adds the final bit 0x80 to give 0x83, and an abort
        // replaces it with 255.
        state = 3;
        // Starts the thread at once, so the exchange begins as soon as the operation is created.
        start();
    }

    public InputStream openInputStream() throws IOException
    {
        synchronized (outgoingHeaders)
        {
            state |= 0x80;
            outgoingHeaders.notifyAll();
        }
        return super.openInputStream();
    }

    public int getResponseCode() throws IOException
    {
        inputBuffer.close();
        ended = true;
        // Waits for run to finish, so the code returned belongs to the last reply.
        joinThread();
        return super.getResponseCode();
    }

    public boolean isEnded()
    {
        return ended;
    }

    public void run()
    {
        try
        {
            Packet response;
            do
            {
                synchronized (outgoingHeaders)
                {
                    if (aborted)
                    {
                        state = 255;
                    }
                    if (outputStream != null && !outputStream.isClosed())
                    {
                        try
                        {
                            outgoingHeaders.notifyAll();
                            // Releases the lock while waiting, so the caller can change headers or
                            // state until it notifies.
                            outgoingHeaders.wait();
                        }
                        catch (InterruptedException interruptedException)
                        {
                            interruptedException.printStackTrace();
                        }
                    }
                    writer.writePacket(state, outgoingHeaders);
                    // Blocks for the whole reply while still holding the lock.
                    response = Packet.read(input);
                    setResponseHeaders(new ObexResponse(response));
                    outgoingHeaders.notifyAll();
                }
            }
            while(response.getOpcode() == 0x90);
        }
        catch (IOException iOException)
        {
            iOException.printStackTrace();
            // The failure is not passed on; the outgoing headers are cleared and the operation is
            // closed instead.
            outgoingHeaders.clearHeaders();
            try
            {
                super.close();
            }
            catch (IOException e)
            {
            }
        }
    }
}
