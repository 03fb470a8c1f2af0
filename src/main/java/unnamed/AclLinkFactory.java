package unnamed;

import com.soltaren.impronto.impl.AclLinkImpl;

import java.io.IOException;

/**
 * Singleton that creates ACL links and keeps them by address.
 */
public final class AclLinkFactory extends EntryCache
{
	/** Core instance */
	private static AclLinkFactory instance = null;
	
	/** Creation mutex */
	private static Object lock = new Object();
	
	/**
	 * Hidden; use {@link #getInstance()}.
	 */
	private AclLinkFactory()
	{}
	
	/**
	 * @return single instance of AclLinkFactory
	 */
	public static AclLinkFactory getInstance()
	{
		// The instance is created lazily under the lock, so concurrent first calls all receive the
		// same instance.
		synchronized(lock)
		{
			if (instance == null)
			{
				instance = new AclLinkFactory();
			}
			
			return instance;
		}
	}
	
	/**
	 * Open an ACL link to the remote Bluetooth device specified and
	 * store it under its address.
	 * @param bdaddr Bluetooth address of the peer device.
	 * @param master passed on to the new link
	 * @return the new ACL link
	 * @throws IOException if the ACL link cannot be opened.
	 */
	public SecurePeer openEntry(String bdaddr, boolean master) throws IOException
	{		
		// Every call opens a new link; no existing entry for the address is looked up here.
		AclLinkImpl entry = new AclLinkImpl(bdaddr, master);
		
		this.putEntry(bdaddr, entry);		
		return entry;
	}
}
