package com.soltaren.impronto.impl;

import unnamed.ConnectionSecurity;
import unnamed.PeerDirectory;
import unnamed.ServiceInfo;

/**
 * This class decides device access from the peer directory and
 * the security setting of the local stack.
 */

public final class SecurityManagerImpl
	extends ConnectionSecurity
{
	/** The single instance. */
	private static SecurityManagerImpl instance = new SecurityManagerImpl();

	/**
	 * Private, so the eagerly built instance is the only one.
	 */
	private SecurityManagerImpl() {
	}

	/**
	 * Return the singleton instance of this class.
	 *
	 * @return the connection security
	 */

	public static SecurityManagerImpl getInstance()
	{
		return instance;
	}

	/**
	 * Indicate whether a remote device is allowed.
	 *
	 * @param addr the device address without colons
	 * @return true if the device is in the peer directory
	 */

	public boolean isAllowedByPolicy(String addr)
	{
		// Only devices listed in the peer directory are allowed; nothing else is checked.
		return PeerDirectory.getInstance().hasPeer(addr);
	}

	/**
	 * Indicate whether a remote device is authorized for a record.
	 *
	 * @param addr the device address without colons
	 * @param serviceInfo the registered service's info
 	 * @return true if the device is allowed
	 */

	public boolean authorizeDevice(String addr, ServiceInfo serviceInfo)
	{
		// The service info is not consulted, so authorization is the same for every service.
		return isAllowedByPolicy(addr);
	}

	/**
	 * Return the security mode.
	 *
	 * @return 3 if the stack enforces device security, otherwise 2
	 */

	public int getSecurityMode()
	{
		// Asked from the stack on every call, not cached.
		return getDeviceSecurity()
			? 3
			: 2;
	}

	/**
	 * Establish whether device security is enforced.
	 *
	 * @return true if device security is enforced
	 * @return false otherwise
	 */

	private static native boolean getDeviceSecurity();
}
