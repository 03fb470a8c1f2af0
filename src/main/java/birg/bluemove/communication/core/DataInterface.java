package birg.bluemove.communication.core;

import java.util.LinkedList;

/**
 * Abstract class that defines the interface of the communication module.
 */
public abstract class DataInterface
{
	// List of modules detected
	protected LinkedList<ModuleData> m_moduleList = null;
	
	/**
	 * Every implementation starts with an empty module list, never null.
	 */
	public DataInterface()
	{
		m_moduleList = new LinkedList<ModuleData>();
	}

	public LinkedList<ModuleData> getModuleList()
	{
		// Returns the live list, so changes made by callers are seen here.
		return m_moduleList;
	}

	// Sending data
	public abstract boolean sendData(ModuleDataManager manager);
	
	// Initialize connections
	public abstract boolean startConnections(ModuleDataManager manager);
	public abstract boolean stopConnections();

	// Start/Stop inquiry process
	public abstract void inquiry();
	public abstract void stopInquiry();
}
