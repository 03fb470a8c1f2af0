package javax.obex;

/** A user name (may be null) and password for OBEX authentication. */
public class PasswordAuthentication {

	private byte[] userName;
	private byte[] password;

	public PasswordAuthentication(byte[] userName, byte[] password) {
		if (password == null) {
			throw new NullPointerException("password");
		}
		this.userName = userName == null ? null : userName.clone();
		this.password = password.clone();
	}

	public byte[] getUserName() {
		return userName;
	}

	public byte[] getPassword() {
		return password;
	}
}
