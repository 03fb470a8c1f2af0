package javax.bluetooth;

import com.soltaren.impronto.ImprontoLocalDevice;

import unnamed.DiscoveryAgentBase;

/** This class ties the JSR-82 API to the impronto stack. */
public class DiscoveryAgent {
	
	/**
	 * The value <code>0x00</code> represents a non discoverable
	 * mode.
	 */
	public static final int NOT_DISCOVERABLE = 0;

	/**
	 * The value <code>0x9e8b33</code> represents an inquiry
	 * using the General Inquiry Access Code (GIAC). This tells the
	 * stack to look for all devices in range, not just those
	 * which have set a specific Inquiry Access Code
	 */
	public static final int GIAC = 0x9e8b33;

	/**
	 * The value <code>0x9e8b00</code> represents an inquiry
	 * using the Limited Inquiry Access Code (LIAC). This code is
	 * intended to locate devices that may not be discovered using
	 * a General Inquiry (all devices in range).
	 */
	public static final int LIAC = 0x9e8b00;
	
	/**
	 * Indicates the use of devices that were discovered and
	 * cached during previous inquiries.
	 */
	public static final int CACHED = 0;

	/**
	 * Indicates the use of devices that are already known,
	 * such as paired devices.
	 */
	public static final int PREKNOWN = 1;
	/**
	 * Bound once, to the discovery agent of whichever device is current when the singleton is
	 * built. Later device changes are not seen.
	 */
	private DiscoveryAgentBase impl;
	private static DiscoveryAgent instance;
	
	/**
	 * Private so that getInstance is the only way to create an agent.
	 */
	private DiscoveryAgent() {
		impl = ImprontoLocalDevice.getCurrentDevice().getDiscoveryAgent();
	}
	
	/** get the single shared DiscoveryAgent, creating it on first use. 
	 * @return The LocalDevice's DiscoveryAgent
	 */
	public static DiscoveryAgent getInstance() {
		// The first call fixes the device the agent talks to.
		if (instance == null) {
			instance = new DiscoveryAgent();
		}
		return instance;
	}
	
	/** get known devices. Return known devices filtered by the given option.
	 * @param option CACHED for devices we have previously found, PREKNOWN for our chosen subset
	 */
	public RemoteDevice[] retrieveDevices(int option) {
		// CACHED and PREKNOWN are 0 and 1. CACHED has the same value as NOT_DISCOVERABLE, so the
		// option alone tells them apart.
		return impl.retrieveDevices(option);
	}

	/** start an inquiry. Search for devices.
	 * @param accessCode one of <code>GIAC</code>, <code>LIAC</code>, or a specific device's access code
	 * @param listener gets events on discoveries, end of inquiry, search complete
	 */
	public boolean startInquiry(int accessCode, DiscoveryListener listener) throws BluetoothStateException {
		// The access code is passed unchanged. GIAC 0x9e8b33 and LIAC 0x9e8b00 differ only in the
		// low byte.
		return impl.startInquiry(accessCode, listener);
	}
	
	/** Cancel an ongoing inquiry.
	 * @param listener the listener, as provided in startInquiry
	 */
	public boolean cancelInquiry(DiscoveryListener listener) {
		return impl.cancelInquiry(listener);
	}
	
	/** start searching for services. 
	 * @param attrSet a <code>int[]</code> of attributes for the search 
	 * @param uuidSet 0 or more UUID instances to limit search to
	 * @param dev the device to search
	 * @param listener gets called with search updates 
	 */
	public int searchServices(int[] attrSet, UUID[] uuidSet, RemoteDevice dev, DiscoveryListener listener) 
		throws BluetoothStateException {
		// The arrays are passed through as given.
		return impl.searchServices(attrSet, uuidSet, dev, listener);
	}
	
	/** cancel an ongoing service search 
	 * @param transID id returned by searchServices
	 */
	public boolean cancelServiceSearch(int transID) {
		// transID must be a value returned by searchServices.
		return impl.cancelServiceSearch(transID);
	}
	
	/** get a connection string for a known service 
	 * @param uuid the UUID to connect to - the appropriate UUID must be used depending on the protocol
	 * @param connproto indicates the protocol, one of these:<ul><li>ServiceRecord.NOAUTHENTICATE_NOENCRYPT<li>ServiceRecord.AUTHENTICATE_NOENCRYPT<li>ServiceRecord.AUTHENTICATE_ENCRYPT</ul>
	 * @param mustBeCurrent set to true to require an up to date service record
	 */
	public String selectService(UUID uuid, int connproto, boolean mustBeCurrent) throws BluetoothStateException {
		return impl.selectService(uuid, connproto, mustBeCurrent);
	}
}
