package birg.bluemove.communication.core;

import java.util.LinkedList;

/**
 * Singleton that is in charge of keeping information about the modules
 * discovered.
 */
public class ModuleDataManager
{
	// Instance
	private static ModuleDataManager m_instance = null;
	// Modules
	private LinkedList<ModuleData> m_modules = null;

	// Constructor
	private ModuleDataManager()
	{
		m_modules = new LinkedList<ModuleData>();
	}

	// Singleton
	public static ModuleDataManager getInstance()
	{
		// Lazy and not synchronized.
		if (m_instance == null) {
			m_instance = new ModuleDataManager();
		}
		return m_instance;
	}

	// Method in charge of adding a module
	public void addModule(ModuleData module)
	{
		// Duplicates are not checked, so a module added twice is sent to twice.
		m_modules.add(module);
	}
	
	// Removes a module
	public void removeModule(ModuleData module)
	{
		m_modules.remove(module);
	}

	// Obtains the list of the modules
	public LinkedList<ModuleData> getModuleList() {
		// Returns the live list. Bluetooth.sendData and Bluetooth.startConnections iterate over
		// it.
		return m_modules;
	}

	// Clears the list of modules
	public void clear()
	{
		m_modules.clear();
	}
}
