package unnamed;

import com.soltaren.impronto.ImprontoLocalDevice;

import java.io.IOException;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.ServiceRegistrationException;

/**
 * Base class for L2CAP connection notifiers. Subclasses accept the
 * actual connections through {@link #stackAcceptAndOpen()}.
 */
public abstract class L2capNotifierBase implements L2CAPConnectionNotifier
{
	/** Service record associated with this connection notifier */
	private ServiceRecordBase serviceRecord = null;

	/** True if this service is currently advertised */
	private boolean advertised = false;

	/** Concurrency control object */
	private Object lock = new Object();
	
	/** Registry required for service record updates and security applications */
	private static ConnectionSecurity security = null;
	
	/** Information for new inbound ACL connections */
	private ServiceInfo registration;

	/** If true, this local connection notifier is closed */
	private boolean closed = false;
	
	/** Requested master role */
	public boolean master;

	/** Required peer authentication level for service being advertised */
	public boolean authenticate;

	/** Required peer encryption level for service being advertised */
	public boolean encrypt;

	/** Requested receive MTU of service being advertised */
	public int receiveMTU;

	/** Requested transmission MTU of service being advertised */
	public int transmitMTU;

	/** Channel mode */
	public int mode;
	
	/**
	 * Create a new L2capNotifier.
	 * @param serviceRecord to advertise
	 * @param master requested master role
	 * @param receiveMTU maximum packet size to receive
	 * @param transmitMTU maximum packet size to send
	 * @param mode operation mode
	 */
	public L2capNotifierBase(ServiceRecordBase serviceRecord,
			boolean master, int receiveMTU,	int transmitMTU, int mode)
	{
		// A null record is rejected here, so registration and removal can use it without checks.
		if (serviceRecord == null)
		{
			throw new NullPointerException();
		}
		
		this.serviceRecord = serviceRecord;
		this.master = master;
		this.receiveMTU = receiveMTU;
		this.transmitMTU = transmitMTU;
		this.mode = mode;
		
		// The manager is static and fetched only when it is still null, so every notifier shares
		// the first one obtained.
		if (security == null)
		{
			security = ImprontoLocalDevice.getCurrentDevice().getSecurityManager();
		}
	}
	
	/**
	 * Advertise this Service.
	 * @param url with service parameters
	 * @param authorize if true, accept only authorized connections
	 * @param authenticate if true, accept only authenticated connections
	 * @param encrypt if true, accept only encrypted connections
	 * @throws IOException if service advertisement fails for any reason
	 */
	public void registerService(String url, boolean authorize, boolean authenticate, boolean encrypt) throws IOException
	{
		this.authenticate = authenticate;
		this.encrypt = encrypt;
		
		// The registration captures getPSM() now, so the PSM must already be valid when this runs.
		this.registration = new ServiceInfo(url, 256, 
				this.getPSM(), authorize, authenticate, encrypt);

		// The notifier is prepared with the security manager before it is added to the stack.
		security.prepareConnection(this.registration, this);
		
		L2capRegistry.addNotifier(this);
	}
	
	/**
	 * Unregister this service.
	 * @throws IOException if service removal fails for any reason
	 */
	public void unregisterService() throws IOException
	{
		// Teardown runs in reverse of registration: the stack first, then security, then the
		// advertised record.
		L2capRegistry.removeNotifier(this);
		security.removeConnection(this);
		this.unregisterServiceRecord();
	}
	
	/**
	 * Attempt to contact upper layers for next connection.
	 * @return newly accepted L2capConnection
	 * @throws IOException if accept fails
	 */
	public abstract BaseL2capConnection stackAcceptAndOpen() throws IOException;
	
	/**
	 * @see javax.bluetooth.L2CAPConnectionNotifier#acceptAndOpen()
	 */
	public synchronized L2CAPConnection acceptAndOpen() throws IOException
	{
		// check if closed
		if (this.isClosed())
		{
			throw new IOException("closed");
		}
		
		// advertise and check if stack is running
		ImprontoLocalDevice.checkConnectable();
		// The record is advertised on the first accept, not at construction. Later accepts skip it
		// because it is idempotent.
		registerServiceRecord();

		// keep accepting until a connection is set up successfully
		while (true) 
		{
			BaseL2capConnection connection;
			try
			{
				connection = stackAcceptAndOpen();
			}
			catch (BluetoothConnectionException e)
			{
				// A BluetoothConnectionException is retried silently. Any other IOException from
				// the stack leaves this method.
				continue;
			}

			// now configure this local device as necessary
			try
			{
				// attach this connection to the current notifier
				connection.attachNotifier(this);
				
				// apply link security when the security mode requires it
				if (security.getSecurityMode() == 2)
				{
					// Security is applied only after the notifier is attached, and only when the
					// security manager reports mode 2.
					security.applySecurity(connection, this.registration);
				}
			
				// we're OK, so return the connection
				return connection;
			}
			catch (IOException e)
			{
				// drop this connection and accept the next one
				e.printStackTrace();
				// A connection that fails setup is closed and never returned; the loop then waits
				// for the next one.
				connection.close();
			}
		}
	}
	
	// ----------------------------------------------------------------
	//  Service Record Management 
	// ----------------------------------------------------------------
	
	/**
	 * Advertise this ServiceRecord to the outside world.
	 * @throws IOException if service advertisement fails for any reason
	 */
	public void registerServiceRecord() throws IOException
	{
		// must synchronize
		synchronized(this.lock)
		{
			// check if necessary
			if (this.advertised)
			{
				return; // idempotent
			}
			
			this.advertised = true;
			
			// now advertise it
			ImprontoLocalDevice local = ImprontoLocalDevice.getCurrentDevice();
			
			try
			{
				local.updateRecord(this.getServiceRecord());
			}
			catch (IllegalArgumentException e)
			{
				// Not advertised after all, so the next accept tries again. Converted to
				// ServiceRegistrationException so callers receive the declared IOException type.
				this.advertised = false;
				throw new ServiceRegistrationException(e.getMessage());
			}
		}
	}

	/**
	 * Unadvertise this ServiceRecord from the outside world.
	 * @throws IOException if service record removal fails
	 */
	public void unregisterServiceRecord() throws IOException
	{
		// must synchronize
		synchronized(this.lock)
		{
			// check if necessary
			if (!this.advertised)
			{
				return; // idempotent
			}
			
			this.advertised = false;
			
			// now unadvertise it
			ImprontoLocalDevice local = ImprontoLocalDevice.getCurrentDevice();			
			
			// Removal uses the same record object that was advertised.
			local.removeRecord(this.getServiceRecord());
		}
	}
	
	// ----------------------------------------------------------------
	//  Public Accessor Methods 
	// ----------------------------------------------------------------
		
	/**
	 * @return the L2CAP descriptor stack for this notifier's PSM
	 */
	public DescriptorStack getDescriptorStack()
	{
		// A new descriptor stack is built on every call.
		return DescriptorStack.createL2CAPDescriptorStack(this.getPSM());
	}
	
	/**
	 * @return true if and only if the service record has been registered
	 */
	public boolean isAdvertised()
	{
		return this.advertised;
	}

	/**
	 * @return the PSM Id associated with this connection
	 */
	public abstract int getPSM();
	
	/**
	 * @return the service record associated with this notifier
	 */
	public ServiceRecordBase getServiceRecord()
	{
		return this.serviceRecord;
	}
	
	/**
	 * @return true if this object is closed
	 */
	public boolean isClosed()
	{
		return this.closed;
	}

	/**
	 * @see javax.microedition.io.Connection#close()
	 */
	public void close() throws IOException
	{
		if (!this.closed)
		{
			// The flag is set before unregistering, so a second close does nothing even if
			// unregistering throws.
			this.closed = true;
			this.unregisterService();
		}
	}
}
