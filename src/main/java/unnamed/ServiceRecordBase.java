package unnamed;

import java.io.IOException;

import javax.bluetooth.DataElement;
import javax.bluetooth.ServiceRegistrationException;
import javax.bluetooth.UUID;

/**
 * Base class for service records obtained from the local device.
 */
public abstract class ServiceRecordBase extends ServiceRecordEntry
{
	/**
	 * @see ServiceRecordEntry#ServiceRecordEntry(int)
	 */
	public ServiceRecordBase(int protocol)
	{
		super(protocol);
	}
	
	/**
	 * Remove this service record.
	 */
	public abstract void remove() throws IOException;
	
	/**
	 * Apply changes made to this service record.
	 * @throws ServiceRegistrationException
	 */
	public abstract void update() throws ServiceRegistrationException;
	
	// ----------------------------------------------------------------
	//  Public Accessor Methods
	// ----------------------------------------------------------------
	
	/**
	 * @see javax.bluetooth.ServiceRecord#setDeviceServiceClasses(int)
	 */
	public void setDeviceServiceClasses(int serviceClasses)
	{
		// only bits of the 0xff0000 mask may be set
		if ((serviceClasses == 0) || ((serviceClasses & ~0xff0000) != 0))
		{
			// Only bits in the 0xff0000 mask are accepted, and zero is rejected. For example,
			// 0x020000 passes and 0x010001 fails.
			throw new IllegalArgumentException("invalid service class");
		}
		
		// Each call replaces the classes set before.
		this.serviceClasses = serviceClasses;
		
		this.setIsModified(true);
	}

	// ----------------------------------------------------------------
	//  Public Implementations from ServiceRecord 
	// ----------------------------------------------------------------

	/**
	 * Not supported: this service record was obtained from the local device.
	 */
	public synchronized boolean populateRecord(int[] attributes) throws IOException
	{
		// Always throws; a record from the local device cannot be populated.
		throw new RuntimeException("service record was obtained from local device");
	}

	/**
	 * Set an attribute value. The service record handle cannot be set and
	 * the id must be a uint16.
	 */
	public synchronized boolean setAttributeValue(int id, DataElement attribute)
	{
		// Id 0 holds the record handle; setServiceRecordHandle writes it through the unchecked
		// path.
		if (id == 0)
		{
			throw new IllegalArgumentException("cannot set service record handle");
		}

		// Accepts 1..65535 here, since 0 was rejected above.
		if ((id < 0) || (id > 65535))
		{
			throw new IllegalArgumentException(id + " is not uint16");
		}

		return this.setAttributeValueUnchecked(id, attribute);
	}

	/**
	 * Set the ServiceClassIDList attribute.
	 */
	public void setServiceClassIDList(UUID[] serviceClassIDList)
	{
		if (serviceClassIDList == null)
		{
			throw new NullPointerException();
		}
		
		if (serviceClassIDList.length == 0)
		{
			throw new IllegalArgumentException("cannot have zero length ServiceClassIDList");
		}

		// The UUIDs are wrapped in a DATSEQ in array order.
		DataElement seq = new DataElement(DataElement.DATSEQ);
		
		for (int i = 0; i < serviceClassIDList.length; i++)
		{
			seq.addElement(new DataElement(DataElement.UUID, serviceClassIDList[i]));
		}

		// Attribute id 1.
		this.setAttributeValue(1, seq);
	}
	
	/**
	 * Set the ServiceID attribute.
	 */
	public void setServiceID(UUID uuid)
	{
		if (uuid == null)
		{
			throw new NullPointerException();
		}
		
		// Attribute id 3.
		this.setAttributeValue(0x0003, new DataElement(DataElement.UUID, uuid));
	}

	/**
	 * Set the ProtocolDescriptorList attribute.
	 */
	public void setProtocolDescriptorList(DataElement rootDescriptor)
	{
		if (rootDescriptor == null)
		{
			throw new NullPointerException();
		}
		
		if ((rootDescriptor.getDataType() != DataElement.DATALT) &&
			(rootDescriptor.getDataType() != DataElement.DATSEQ))
		{
			throw new IllegalArgumentException("ProtocolDescriptorList attribute must be DATALT or DATSEQ");
		}
		
		// Attribute id 4.
		this.setAttributeValue(4, rootDescriptor);
	}

	/**
	 * Set the service name using the default language base.
	 */
	public void setServiceName(String name)
	{
		// 0x100 is the default base, the lowest value the two-argument form accepts.
		this.setServiceName(0x100, name);
	}

	public void setServiceName(int lang, String name)
	{
		if (lang < 0x100)
		{
			throw new IllegalArgumentException("invalid language base");
		}

		if (name == null)
		{
			throw new NullPointerException();
		}
		
		// The name goes at offset 0 from the base; with the default base that is attribute 0x100.
		this.setAttributeValue(lang + 0x0000, new DataElement(DataElement.STRING, name));
	}

	/**
	 * Set the service record handle.
	 */
	public void setServiceRecordHandle(long serviceRecordHandle)
	{
		// Accepted range is 0x10000..0xffffffff; lower values are rejected.
		if ((serviceRecordHandle < 0x10000) || (serviceRecordHandle > 0xffffffffL))
		{
			throw new IllegalArgumentException("invalid service record handle");
		}
		
		// The unchecked path bypasses the id-0 refusal in setAttributeValue.
		this.setAttributeValueUnchecked(0,
				new DataElement(DataElement.U_INT_4, serviceRecordHandle));
	}
}
