package unnamed;

/** Strategy for processing a request. */
public interface RequestProcessor {
	/**
	 * Handles a request and returns a response code.
	 */
	public int handle(LicenseInfo parser) throws LicenseException;

	/**
	 * Returns the name of this implementation.
	 */
	public String getName();
}
