/*
 * Encodes, decodes and verifies OBEX authentication headers. A Challenge holds a nonce, two flag
 * bits and a realm; it is either decoded from a peer's header or created locally, and locally
 * created nonces enter the shared static issuedNonces list. createAuthResponse answers a peer's
 * challenge with a Response whose digest is MD5 over nonce, ':' and password. parseAuthResponse
 * checks a peer's answer against that list and the Authenticator, and returns null when nothing is
 * wrong.
 */
package unnamed;

import com.soltaren.impronto.util.TagValue;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.obex.Authenticator;
import javax.obex.PasswordAuthentication;
import javax.obex.ServerRequestHandler;

/**
 * Helpers for OBEX authentication challenges and responses.
 */
public final class ObexAuth {

    /** Nonces of the challenges made here and not yet answered; each is answered once. */
    private static final Vector issuedNonces = new Vector();
    
    /**
     * Byte form is three tag-value fields: tag 0 nonce, tag 1 flag byte (bit 0 user id required,
     * bit 1 read-only), tag 2 realm.
     */
    static class Challenge {
        private byte[] nonce;
        private boolean userIdRequired;
        private boolean readOnly;
        private String realm;
        
        public Challenge(byte[] encoded) {
            // Fields are read at fixed offsets, so the flag field must start at byte 18 and the
            // realm at 21; a realm is read only when bytes remain past 21.
            TagValue tv = new TagValue(encoded, 0);
            nonce = tv.getValue();
            tv = new TagValue(encoded, 18);
            byte b = tv.getValue()[0];
            userIdRequired = ((b & 1) != 0);
            readOnly = ((b & 2) != 0);
            realm = "";
            if (encoded.length > 21)
                realm = new String(new TagValue(encoded, 21).getValue());
        }
        
        /**
         * The nonce is the 16-byte MD5 of the current millisecond time as decimal text followed by
         * the salt bytes; each recorded copy admits one answer in parseAuthResponse.
         */
        public Challenge(String realm, boolean readOnly, boolean userId){
            this.realm = realm;
            this.readOnly = readOnly;
            this.userIdRequired = userId;
            byte[] salt = "SALT_PLACEHOLDER".getBytes();
            MD5Digest digest = new MD5Digest();
            try {
                byte[] nonce = Long.toString(new Date().getTime()).getBytes("ISO8859_1");
                digest.writeBytes(nonce, 0, nonce.length);
                digest.writeBytes(salt, 0, salt.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();            }
            this.nonce = new byte[16];
            digest.finish(this.nonce, 0);
            // Stored as Arrays.toString text so Vector equality compares contents rather than
            // array identity.
            issuedNonces.addElement(Arrays.toString(this.nonce));
        }
        
        public byte[] getNonce(){ return nonce; }
        
        public byte[] encode() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TagValue tv = new TagValue(0, nonce);
            byte[] encoded = tv.toByteArray();
            out.write(encoded, 0, encoded.length);
            byte flag = 0;
            if (userIdRequired) flag |= 0x01;
            if (readOnly) flag |= 0x02;
            tv = new TagValue(1, new byte[] { flag });
            encoded = tv.toByteArray();
            out.write(encoded, 0, encoded.length);
            if (realm != null) {
                try {
                    tv = new TagValue(2, realm.getBytes("ISO8859_1"));
                    encoded = tv.toByteArray();
                    out.write(encoded, 0, encoded.length);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return out.toByteArray();
        }
        
        public PasswordAuthentication requestCredentials(Authenticator auth) {
            // The third argument is full access, hence the negated read-only flag.
            return auth.onAuthenticationChallenge(realm, userIdRequired, !readOnly);
        }
    }
    
    static class Response {
        private byte[] userName;
        private byte[] password;
        private byte[] nonce;
        private byte[] digest;
        
        /**
         * A missing user name becomes an empty array so encode can always write tag 1; digest
         * stays unset here, as encode computes it.
         */
        public Response(Challenge challenge, PasswordAuthentication auth) {
            byte[] userName = auth.getUserName();
            this.userName = userName == null ? new byte[0] : userName;
            this.password = auth.getPassword();
            this.nonce = challenge.getNonce();
        }
        
        public Response(byte[] encoded) {
            // Tag 0 digest, tag 1 user name at byte 18, then tag 2 nonce at 20 plus the name
            // length, e.g. byte 23 for a 3-byte name.
            TagValue tv = new TagValue(encoded, 0);
            this.digest = tv.getValue();
            tv = new TagValue(encoded, 18); // User name field
            this.userName = tv.getValue();
            tv = new TagValue(encoded, 20+this.userName.length);
            this.nonce = tv.getValue();
        }
        
        public byte[] encode() {
            byte[] encoded = computeDigest();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TagValue tv = new TagValue(0, encoded);
            encoded = tv.toByteArray();
            out.write(encoded, 0, encoded.length);
            tv = new TagValue(1, userName);
            encoded = tv.toByteArray();
            out.write(encoded, 0, encoded.length);
            tv = new TagValue(2, nonce);
            encoded = tv.toByteArray();
            out.write(encoded, 0, encoded.length);
            return out.toByteArray();
        }
        
        public boolean fetchPassword(Authenticator auth) {
            // A null password makes parseAuthResponse treat the response as failed.
            password = auth.onAuthenticationResponse(userName);
            return (password != null);
        }
        
        private byte[] computeDigest() {
            // Both sides must feed nonce, ':' and password in this order for the 16-byte digests
            // to match.
            byte[] result = new byte[16];
            MD5Digest digest = new MD5Digest();
            digest.writeBytes(this.nonce, 0, this.nonce.length);
            digest.writeByte((byte)':');
            digest.writeBytes(this.password, 0, this.password.length);
            digest.finish(result, 0);
            return result;
        }
    
        private byte[] getDigest(){ return this.digest; }
        private byte[] getUserName(){ return this.userName; }
        
        // static accessors
        public static byte[] getUserNameOf(Response r){ return r.getUserName(); }
        public static byte[] getDigestOf(Response r){ return r.getDigest(); }
        public static byte[] computeDigestOf(Response r){ return r.computeDigest(); }
    }
    
    /**
     * Returns true only when a response header was added; no Authenticator, no challenge header or
     * null credentials leave response untouched.
     */
    public static boolean addChallengeResponse(Authenticator auth, ObexHeaderSet challenge, ObexHeaderSet response) {
        byte[] encoded = createAuthResponse(auth, challenge);
        if (encoded != null) {
            response.setRawHeader(ObexHeaderSet.AUTH_RESPONSE, encoded);
            return true;
        }
        return false;      
    }
    
    public static byte[] createAuthResponse (Authenticator auth, ObexHeaderSet challenge) {
        if (auth == null)
            return null;
        byte[] encoded = (byte[])challenge.getHeaderValue(ObexHeaderSet.AUTH_CHALLENGE);
        if (encoded == null)
            return null;
        Challenge c = new Challenge(encoded);
        PasswordAuthentication pass = c.requestCredentials(auth);
        if (pass == null) return null;
        Response response = new Response(c, pass);
        return response.encode();
    }
    
    public static boolean authResponseFails(Authenticator auth, ObexHeaderSet response) {
        // An absent response header counts as not failing.
        return (parseAuthResponse(auth, response) != null);
    }
            
    public static boolean checkAuthorization(Authenticator auth, ObexHeaderSet response, ServerRequestHandler handler) {
        // True also when no response header is present; on failure the handler receives the user
        // name first.
        Response r = parseAuthResponse(auth, response);
        if (r == null) {
            return true; 
        } else {
            handler.onAuthenticationFailure(r.getUserName());
            return false; 
        }
    }
    
    public static Response parseAuthResponse(Authenticator auth, ObexHeaderSet response) {
        byte[] encoded = (byte[])response.getHeaderValue(ObexHeaderSet.AUTH_RESPONSE);
        if (encoded == null)
            return null;
        Response r = new Response(encoded);
        // The nonce the peer answered must be one issued here.
        boolean issued = issuedNonces.removeElement(Arrays.toString(r.nonce));
        // Removal above runs before these checks, so a listed nonce is spent even by a wrong
        // answer; a null auth or null password also fails.
        if (auth != null && r.fetchPassword(auth) && issued) {
            byte[] received = r.getDigest(), 
                    digest = r.computeDigest();
            int i;
            // Stops at the first mismatch; i reaches 16 only when every computed byte matches.
            for (i=0; i<digest.length; i++) {
                if (received[i] != digest[i])
                    break;
            }
            if (i == digest.length) // correct response
                return null;    
        }
        return r;
    }
   
}
