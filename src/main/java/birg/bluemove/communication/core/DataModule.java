package birg.bluemove.communication.core;

import java.util.Hashtable;
import java.util.Set;

/**
 * Holds integer values per field name for one module address.
 */
public class DataModule
{
	// Address of the module
	private String address;
	private Hashtable<String,Integer> data = new Hashtable<String,Integer>();

	public DataModule(String address)
	{
		this.address = address;
	}

	public DataModule(String address, String field, Integer value)
	{
		this.address = address;
		// Hashtable rejects null, so a null field or value throws NullPointerException.
		setPosition(field, value);
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getAddress()
	{
		return address;
	}

	public void setPosition(String field, Integer value)
	{
		data.put(field, value);
	}
	
	public Integer getPosition(String field)
	{
		return data.get(field);
	}

	@SuppressWarnings("unchecked")
	public Hashtable getPositionTable()
	{
		// Returns the backing table itself, so changes write through.
		return data;
	}

	public Set<String> getFields()
	{
		// Key set view, backed by the table.
		return data.keySet();
	}
}
