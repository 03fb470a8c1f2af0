package com.soltaren.impronto.impl;

import java.io.IOException;

import unnamed.RemoteDeviceBase;

/**
 * This class represents a remote device, and obtains its
 * friendly name from the stack.
 */

public final class RemoteDeviceImpl
	extends RemoteDeviceBase
{
	/**
	 * Create the RemoteDevice object.
	 * @param addr the Bluetooth address (no colons)
	 */

	public RemoteDeviceImpl(String addr)
	{
		super(addr);
	}
	
	/**
	 * Get the friendly name of the device from the stack.
	 *
	 * @param addr the device address (without colons)
	 * @param always ignored
	 * @return the friendly name string
	 *
	 * @exception IOException thrown on failure
	 */
	
	public String lookupFriendlyName(String addr, boolean always)
		throws IOException
	{
		// The always flag has no effect, so every call asks the stack. getName is synchronized and
		// static, so only one name request reaches the stack at a time.
		String friendlyName = getName(CDCUtil.addColons(addr));

		// A null name from the stack becomes an IOException, so callers never receive null.
		CDCUtil.throwIfTrue(null == friendlyName,
			"getting friendly name");

		return friendlyName;
		
	}	

	/**
	 * Make the stack call to obtain the remote friendly name.
	 *
	 * @param addr the device address with colons
	 * @return the  friendly name, or null on failure
	 */
	
	private synchronized static native String getName(String addr);
}
