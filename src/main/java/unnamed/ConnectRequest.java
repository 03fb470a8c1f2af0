package unnamed;

import java.io.IOException;

import javax.obex.Authenticator;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;

public final class ConnectRequest extends ServerRequest
{
    public int mtu;
    public int version;

    public ConnectRequest(HeaderSetImpl headSet, byte[] headerData)
    {
        super(headSet);
        // A null or short header block leaves mtu and version at 0, which handle answers with
        // 0xD1.
        if (headerData == null || headerData.length < 4)
        {
            mtu = 0;
            version = 0;
            return;
        }
        // Reads bytes 2 and 3 as big-endian, so 0x01 then 0x00 gives 256. Byte 0 is sign-extended,
        // so values above 0x7F become negative.
        mtu = ((0xFF & headerData[2]) << 8) + (0xFF & headerData[3]);
        version = headerData[0];
    }

    public void handle(ServerRequestHandler requestHandler, ConnectionHolder connectHolder) throws IOException
    {
        // The version is recorded even when it is not supported.
        connectHolder.setPeerVersion(version);
        ConnectPacket packet;
        if (0x10 == version || 0x12 == version)
        {
            // The packet writers size each packet by the client's maximum packet length (mtu); the
            // maximum packet size is this side's default.
            connectHolder.setPeerMaxPacketSize(mtu);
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
                responseCode = ResponseCodes.OBEX_HTTP_UNAUTHORIZED;
            }
            long connectionId = requestHandler.getConnectionID();
            // -1 means there is no connection id, so the header is left out.
            if (connectionId != -1)
            {
                responseHeaderSet.setRawHeader(ObexHeaderSet.CONNECTION_ID,
                        new Long(connectionId));
            }
            packet = new ConnectPacket(responseCode, responseHeaderSet.encodeHeaders());
            packet.setVersion(version);
        }
        else
        {
            packet = new ConnectPacket(ResponseCodes.OBEX_HTTP_NOT_IMPLEMENTED, new byte[0]);
        }
        packet.write(connectHolder.getOutputStream());
    }
}
