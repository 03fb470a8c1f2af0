package unnamed;

/**
 * Registry implementation that does nothing.
 */
public final class NullServiceListener extends ConnectionRegistry
{
	/** Core instance */
	private static ConnectionRegistry instance = new NullServiceListener();
	
	/**
	 * Only the shared instance may exist.
	 */
	private NullServiceListener()
	{}
	
	/**
	 * @return singleton instance of NullServiceListener
	 */
	public static ConnectionRegistry getInstance()
	{
		// The instance is created when the class loads, so every call returns the same object.
		return instance;
	}
	
	/**
	 * Does nothing.
	 * @see ConnectionRegistry#onAttach(ServiceInfo)
	 */
	public void onAttach(ServiceInfo info)
	{}

	/**
	 * Does nothing.
	 * @see ConnectionRegistry#onDetach(ServiceInfo)
	 */
	public void onDetach(ServiceInfo info)
	{}
}
