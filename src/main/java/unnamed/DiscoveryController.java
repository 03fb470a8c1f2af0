package unnamed;

import javax.bluetooth.DiscoveryListener;

/**
 * State and control of a discovery request.
 */
public interface DiscoveryController
{
	/**
	 * @return true if search is currently in progress
	 */
	boolean isSearching();
	
	/**
	 * @return true if the request has completed
	 */
	boolean isDone();
	
	/**
	 * @return DiscoveryListener for this search
	 */
	DiscoveryListener getListener();

	/**
	 * Start the search.
	 */
	void start();
}
