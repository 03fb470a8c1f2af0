package unnamed;

import java.util.Vector;

/**
 * Records info about a registered Bluetooth service.
 */
public class ServiceInfo {

	/**
	 * The name of the service.
	 */
	private String name;

	/**
	 * The major version number.
	 */
	private int major;

	/**
	 * The minor version number.
	 */
	private int minor;

	/**
	 * Flag indicating whether the connection must be authorised.
	 */
	private boolean authorized;

	/**
	 * Flag indicating whether the remote device must be authenticated.
	 */
	private boolean authenticated;

	/**
	 * Flag indicating whether the connection must be encrypted.
	 */
	private boolean encrypted;

	/**
	 * The service record entries added to this service.
	 */
	private Vector entries = new Vector();

	/**
	 * Construct a ServiceInfo with the given name and version numbers.
	 * 
	 * @param name
	 *            the service name
	 * @param major
	 *            the service major version number
	 * @param minor
	 *            the service minor version number
	 * @param authorized
	 *            flag indicating whether the remote device must be explicitly
	 *            authorized
	 * @param authenticated
	 *            flag indicating whether the remote device must be
	 *            authenticated
	 * @param encrypted
	 *            flag indicating whether the connection must be encrypted
	 */
	public ServiceInfo(String name, int major, int minor, boolean authorized,
			boolean authenticated, boolean encrypted) {
		// No argument is validated here. The entry list starts empty and is filled only through
		// addEntry.
		this.name = name;
		this.major = major;
		this.minor = minor;
		this.authorized = authorized;
		this.authenticated = authenticated;
		this.encrypted = encrypted;
	}

	/**
	 * Determine whether <tt>obj</tt> represents the same information as
	 * <tt>this</tt>, namely that they have the same name and version numbers.
	 * 
	 * @param obj
	 * @return true if <tt>obj</tt> is equal to <tt>this</tt>, false otherwise.
	 */
	public boolean equals(Object obj) {
		// Returns false for null. It also returns false for objects that are not instances of this
		// object's runtime class.
		if (getClass().isInstance(obj)) {
			ServiceInfo other = (ServiceInfo) obj;

			return (name == null ? other.getName() == null : name.equals(other.getName()))
					&& (major == other.getMajor())
					&& (minor == other.getMinor());
		}

		return false;
	}

	/**
	 * Return the name of this service.
	 * 
	 * @return the name associated with this object.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Return the major version number.
	 * 
	 * @return the major version number.
	 */
	public int getMajor() {
		return major;
	}

	/**
	 * Return the minor version number.
	 * 
	 * @return the minor version number.
	 */
	public int getMinor() {
		return minor;
	}

	/**
	 * Determine whether this service info contains an entry for the given
	 * attribute identifier.
	 * 
	 * @param attrID
	 *            the attribute identifier.
	 * @return whether or not there is an entry for <tt>attrID</tt>.
	 */
	public boolean containsEntry(String attrID) {

		// The match goes through equals on the stored strings. Since addEntry keeps duplicates,
		// one removal would not clear every copy.
		return entries.contains(attrID);
	}

	/**
	 * Associate an attribute entry with this ServiceInfo object.
	 * 
	 * @param attrID
	 *            the attribute ID as a String.
	 */
	public void addEntry(String attrID) {
		// Adds the ID without checking for duplicates.
		entries.addElement(attrID);
	}

	/**
	 * Determine whether the service requires a successful authorisation of the
	 * remote device.
	 * 
	 * @return true if the service should be authorized before use.
	 */
	public boolean isAuthorized() {
		return authorized;
	}

	/**
	 * Determine whether the service requires a data link with some degree of
	 * protection.
	 * 
	 * @return true if the service requires authorization or authentication.
	 */
	public boolean isProtected() {
		// Encryption alone does not make a service protected; only authorization or authentication
		// does.
		return authorized || authenticated;
	}

	/**
	 * Determine whether the service requires an encrypted link.
	 * 
	 * @return true if the service requires a link with encrypted data.
	 */
	public boolean isEncrypted() {
		return encrypted;
	}

	/**
	 * Determine whether the service requires a successful authentication of
	 * the remote device or an encrypted link.
	 * 
	 * @return true if the service should be authenticated or encrypted before
	 *         use.
	 */
	public boolean isAuthenticatedOrEncrypted() {
		// Authorization alone does not satisfy this check.
		return authenticated || encrypted;
	}
}
