/*
 * Accepts incoming headers only after any challenge and authentication response in them have been
 * processed; getResponseCode and abort always throw IOException.
 */
package unnamed;

import java.io.IOException;

import javax.obex.Authenticator;

public class AuthenticatingOperation extends ObexOperation {

    public AuthenticatingOperation(Authenticator auth) {
        super(auth);    }

    @Override
    public int getResponseCode() throws IOException {
        throw new IOException();    }

    @Override
    public void abort() throws IOException{
        throw new IOException();    }

    public void setRequestHeaders(ObexHeaderSet hset) 
        throws IOException {
        // Challenges are handled first; a non-null parse result means a response was present but
        // not verified.
        processChallengeHeaders(hset);
        Preconditions.failIf(
            null != ObexAuth.parseAuthResponse(authenticator, hset),
                "authorization failure");
        setReceivedHeaders(hset);
    }
}
