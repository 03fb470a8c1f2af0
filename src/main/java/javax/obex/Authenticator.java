package javax.obex;

/** Answers OBEX authentication: gives the credentials for a challenge, the password for a user. */
public interface Authenticator {

	PasswordAuthentication onAuthenticationChallenge(String description, boolean isUserIdRequired,
			boolean isFullAccess);

	byte[] onAuthenticationResponse(byte[] userName);
}
