package unnamed;

import java.io.InputStream;

/**
 * License Parser.
 */
public abstract class LicenseParser implements RecordReader {
	/**
	 * The name of the file which contains license information.
	 */
	public String name;

	/**
	 * Set the name of the file that contains the license information.
	 * 
	 * @param name
	 *            the name of the file.
	 */
	public void setName(String name) {
		// The name is only stored; nothing in this class opens or reads the named file.
		this.name = name;
	}

	/**
	 * Read a license from the passed in InputStream and return the parsed
	 * LicenseInfo.
	 * 
	 * @param in
	 *            the InputStream from which to read the license information.
	 * @return the LicenseInfo represented by the InputStream.
	 */
	public abstract LicenseInfo readRecord(InputStream in)
			throws LicenseException;
}
