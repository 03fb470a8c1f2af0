package unnamed;

import java.util.Calendar;

/**
 * Base class for license info.
 */
public abstract class LicenseInfo {
	/**
	 * Return the name of the product.
	 * 
	 * @return the product name associated with this license.
	 */
	public abstract String getProductName();

	/**
	 * Return the expiry date of the product.
	 * 
	 * @return the expiry date of the product.
	 * @throws LicenseException
	 */
	public abstract Calendar getExpiryDate() throws LicenseException;

	/**
	 * Return the features licensed.
	 * 
	 * @return the features for the product associated with this license.
	 * @throws LicenseException
	 */
	public abstract String getFeatures() throws LicenseException;

	/**
	 * Return the license serial number.
	 * 
	 * @return the serial number.
	 * @throws LicenseException
	 */
	public abstract String getSerialNumber() throws LicenseException;

	/**
	 * Return the version information for the product for which this license is
	 * granted.
	 * 
	 * @return the version associated with this license.
	 * @throws LicenseException
	 */
	public abstract String getVersion() throws LicenseException;

	/**
	 * Return the owner of this license.
	 * 
	 * @return the owner of this license.
	 * @throws LicenseException
	 */
	public abstract String getUserId() throws LicenseException;

	/**
	 * Return the message corresponding to the passed in <i>errorCode</i>.
	 * 
	 * @param errorCode
	 *            the integer error code.
	 * @return an error message corresponding to the code, or null if the code
	 *         is not known.
	 */
	public static String getErrorMessage(int errorCode) {
		// Only codes 1, 3, 5, 6 and 7 have messages. Any other code, including 2, 4 and 0, yields
		// null, so callers must handle a missing message.
		switch (errorCode) {
		case 1:
			return "Unknown License Format";
		case 3:
			return "Incorrect License Product code";
		case 5:
			return "Invalid License";
		case 6:
			return "License Expired";
		case 7:
			return "Unknown License Error";
		default:
			return null;
		}
	}

}
