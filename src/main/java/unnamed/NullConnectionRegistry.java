package unnamed;

/**
 * Registry implementation that does nothing.
 */
public final class NullConnectionRegistry extends ConnectionRegistry
{
	/** Core instance */
	private static ConnectionRegistry instance = new NullConnectionRegistry();
	
	/**
	 * Only the shared instance may exist.
	 */
	private NullConnectionRegistry()
	{}
	
	/**
	 * @return singleton instance of NullConnectionRegistry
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
