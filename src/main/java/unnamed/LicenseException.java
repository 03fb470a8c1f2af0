package unnamed;

/** A licence that cannot be read or checked. */
public class LicenseException extends Exception {

	public LicenseException(String msg) {
		super(msg);
	}
}
