package unnamed;

import javax.bluetooth.DiscoveryListener;

/**
 * State and control of a device inquiry.
 */
public interface DeviceInquiryTransaction
{
	/**
	 * @return true if the inquiry has been cancelled
	 */
	boolean isCancelled();
	
	/**
	 * @return true if the inquiry was cancelled by this call
	 */
	boolean cancel();
	
	/**
	 * @return DiscoveryListener for this search
	 */
	DiscoveryListener getListener();

	/**
	 * Start the search.
	 */
	void start();
}
