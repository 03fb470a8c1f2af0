/*
 * Handles a set-path request on the server. It answers any authentication challenge, checks
 * authorization and passes the two flag bits to the handler's onSetPath. The reply is sent with
 * the connection id when one is set.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.obex.Authenticator;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;

public final class SetPathOperation extends ServerRequest {
    /**
     * Sized by getFlagsLength. The field is set up before the constructor body runs, so index 0
     * exists when it is copied; only that first byte is taken.
     */
    private byte[] flags = new byte[getFlagsLength()];

    public SetPathOperation(HeaderSetImpl headers, byte[] flags) { 
        super(headers);
        this.flags[0] = flags[0];
    }

    public void handle(ServerRequestHandler handler, ConnectionHolder session) throws IOException {
        ObexHeaderSet replyHeaders = new HeaderSetImpl();
        Authenticator auth = session.getAuthenticator();
        ObexAuth.addChallengeResponse(auth, headers, replyHeaders);
        OutputStream out = session.getOutputStream();
        int reply;
        if (ObexAuth.checkAuthorization(auth, headers, handler)) {
            // Bit 0 set gives backup, and bit 1 clear gives createExisting. Flags 0x01 give backup
            // true and createExisting true, while 0x02 gives both false.
            boolean backup = (flags[0] & 1) != 0;
            boolean createExisting = (flags[0] & 2) == 0;
            int responseCode = handler.onSetPath(headers, replyHeaders, backup, createExisting);
            reply = ObexResponseCodes.toValidResponseCode(responseCode);
        } else {
            reply = ResponseCodes.OBEX_HTTP_UNAUTHORIZED;
        }

        // -1 means the handler has no connection id, so none is added.
        long connectionID = handler.getConnectionID();
        if (connectionID != -1) {
            replyHeaders.setRawHeader(
                    ObexHeaderSet.CONNECTION_ID,
                    new Long(connectionID));
        }
        new Packet(reply,
                   replyHeaders.encodeHeaders(),
                   session.getPeerMaxPacketSize()).write(out);
    }


    public static int getFlagsLength() {
        return 2;
    }

}
