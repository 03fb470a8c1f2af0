package unnamed;

import java.io.IOException;

import javax.obex.Authenticator;
import javax.obex.ServerRequestHandler;

public final class ConnectRequest extends ServerRequest
{
    public int mtu;
    public int operation;

    public ConnectRequest(HeaderSetImpl headSet, byte[] headerData)
    {
        super(headSet);
        // A null or short header block leaves mtu and operation at 0, which handle answers with
        // 0xD1.
        if (headerData == null || headerData.length < 4)
        {
            mtu = 0;
            operation = 0;
            return;
        }
        // Reads bytes 2 and 3 as big-endian, so 0x01 then 0x00 gives 256. Byte 0 is sign-extended,
        // so values above 0x7F become negative.
        mtu = ((0xFF & headerData[2]) << 8) + (0xFF & headerData[3]);
        operation = headerData[0];
    }

    public void handle(ServerRequestHandler requestHandler, ConnectionHolder connectHolder) throws IOException
    {
        // The status is recorded even when the operation is not supported.
        connectHolder.setStatus(operation);
        ConnectPacket packet;
        if (0x10 == operation || 0x12 == operation)
        {
            // The session id field keeps the client's maximum packet length (mtu), by which the
            // packet writers size each packet; the maximum packet size is this side's default.
            connectHolder.setSessionId(mtu);
            connectHolder.setMaxPacketSize(ConnectPacket.defaultMtu);
            ObexHeaderSet responseHeaderSet = new HeaderSetImpl();
            Authenticator auth = connectHolder.getAuthenticator();
            // The challenge response is added before authorization is checked, so it is sent even
            // with 0xC1.
            ObexAuth.addChallengeResponse(auth, headers, responseHeaderSet);
            int responseCode;
            if (ObexAuth.checkAuthorization(auth, headers, requestHandler))
            {
                // onConnect runs only after authorization passes, and its result is normalized to
                // a valid response code.
                responseCode = requestHandler
                        .onConnect(headers, responseHeaderSet);
                responseCode = ObexResponseCodes
                        .toValidResponseCode(responseCode);
            }
            else
            {
                responseCode = 0xC1; // FORBIDDEN
            }
            long connectionId = requestHandler.getConnectionID();
            // -1 means there is no connection id, so the header is left out.
            if (connectionId != -1)
            {
                responseHeaderSet.setRawHeader(ObexHeaderSet.CONNECTION_ID,
                        new Long(connectionId));
            }
            packet = new ConnectPacket(responseCode, responseHeaderSet.encodeHeaders());
            packet.setVersion(operation);
        }
        else
        {
            packet = new ConnectPacket(0xD1, new byte[0]); // NOT IMPLEMENTED
        }
        packet.write(connectHolder.getOutputStream());
    }
}
