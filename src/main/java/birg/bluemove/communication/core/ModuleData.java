package birg.bluemove.communication.core;

import java.util.LinkedList;

/**
 * Describes a specific module.
 */
public class ModuleData
{
	// Address of the module
	private String m_address = null;
	// Information contained
	private LinkedList<ModuleDataComponent> m_components = null;

	// Constructor
	public ModuleData(String address)
	{
		m_address = address;
		m_components = new LinkedList<ModuleDataComponent>();
	}

	// Address
	public void setAddress(String address)
	{
		m_address = address;
	}

	public String getAddress()
	{
		return m_address;
	}

	// Components
	public void addComponent(ModuleDataComponent component)
	{
		m_components.add(component);
	}

	public void removeComponent(ModuleDataComponent component)
	{
		// Removes the first component equal to the argument. Nothing happens if none is found.
		m_components.remove(component);
	}

	public LinkedList<ModuleDataComponent> getComponentList()
	{
		// Returns the live list, not a copy.
		return m_components;
	}

	/**
	 * Returns the first component whose name matches, or null if none does. A null name throws
	 * NullPointerException.
	 */
	public ModuleDataComponent getComponent(String name)
	{
		for (ModuleDataComponent element : m_components) {
			if (name.equals(element.getName()))
				return element;
		}
		return null;
	}
}
