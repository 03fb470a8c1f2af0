package birg.bluemove.communication.core;

/**
 * Named piece of data sent to or read from a module.
 */
public class ModuleDataComponent
{
	// Name of the component, as named in the module
	private String m_name = null;

	// Constructor
	public ModuleDataComponent(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}
}
