package com.soltaren.impronto.impl;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.bluetooth.BluetoothConnectionException;

/**
 * Utility class.
 */

public final class CDCUtil {
	/**
	 * Convert a 12 digit Bluetooth address to colon notation.
	 * @param addr the address (without colons)
	 * @return the address
	 */

	public static String addColons(String addr) {
		// Example: "001122334455" becomes "00:11:22:33:44:55". The length is not checked: an empty
		// string gives an empty string, and odd-length input ends with a single digit after the
		// last colon.
		StringBuffer buf = new StringBuffer();
		
		final int len = addr.length();
		
		/* insert a colon before every second digit */
		for(int i = 0; i < len; ++i) {
			// A colon goes before every even index except index zero.
			if(0 == (i & 1) && 0 < i) {
				buf.append(':');
			}

			buf.append(addr.charAt(i));
		}

		return buf.toString();
	}
	
	/**
	 * Remove colons from an address.
	 * @param addr the address (with colons)
	 * @return the address
	 */

	public static String removeColons(String addr) {
		// 12 is only the initial capacity; longer input is still copied in full.
		StringBuffer buf = new StringBuffer(12);
		
		final int len = addr.length();
		
		/* copy everything but the colons */
		for(int i = 0; i < len; ++i) {
			char c = addr.charAt(i);
			
			if(':' != c)
				buf.append(c);
		}

		return buf.toString();
	}
		
	/**
	 * Close a connection.
	 *
	 * @param handle the opaque handle
	 * @return 0=connection closed
	 * @return <0 on error
	 */
	
	public static native int close(int handle);

	/**
	 * Request the number of bytes available.
	 *
	 * @param handle the opaque handle
	 * @return >=0, the number of bytes available to be read
	 * @return <0 on error
	 */
	
	public static native int available(int handle);
	
	/**
	 * The input is a negated errno as the stack calls return it, e.g. -111 for a refused
	 * connection. Unlisted values fall through to the default code below.
	 */
	private static int toBluetoothError(int errno) {
		
		/* Map negated Posix errors onto Bluetooth connection errors. */ 
		
		switch(errno) {
		case -2:
			/* No such file or directory */
			return BluetoothConnectionException.UNKNOWN_PSM;
		case -11:
			/* Resource temporarily unavailable */
			return BluetoothConnectionException.NO_RESOURCES;
		case -16:
			/* Device or resource busy */
			return BluetoothConnectionException.NO_RESOURCES;
		case -103:
			/* Connection aborted */
			return BluetoothConnectionException.UNACCEPTABLE_PARAMS;
		case -104:
			/* Connection reset by peer */
			return BluetoothConnectionException.UNACCEPTABLE_PARAMS;
		case -77:
			/* File descriptor in bad state */
			return BluetoothConnectionException.UNACCEPTABLE_PARAMS;
		case -111:
			/* Connection refused */
			return BluetoothConnectionException.NO_RESOURCES;
		case -112:
			/* Host is down */
			return BluetoothConnectionException.TIMEOUT;
		case -113:
			/* No route to host */
			return BluetoothConnectionException.TIMEOUT;
		}
		
		/* default to unknown error */
		return BluetoothConnectionException.FAILED_NOINFO;
	}

	/**
	 * Throw an exception if a stack call has failed.
	 *
	 * @param value the return from the stack call
	 * @param id the function name
	 * @exception IOException thrown on failure
	 */

	public static void throwIfError(int value, String id)
		throws IOException
	{
		// Zero and positive values are results, not errors, and pass straight through.
		if(0 > value) {
			switch(value) {
			case -13:
				throw new IOException(id + ": Permission denied");

			// An interrupted stack call is reported as InterruptedIOException, so callers can tell
			// it apart from other I/O failures.
			case -4:
				throw new InterruptedIOException();

			default:
				// The errno is shown positive; e.g. -5 from send gives "send: errno=5".
				throw new IOException(id + ": errno=" + new Integer(-value));
			}
		}
	}

	/**
	 * Throw an exception if a condition applies.
	 *
	 * @param err true to throw
	 * @param id the exception identifier
	 * @exception IOException thrown on failure
	 */

	public static void throwIfTrue(boolean err, String id)
		throws IOException
	{
		if(err)
			throw new IOException(id);
	}

	/**
	 * Throw an appropriate exception if an operation has failed.
	 * @param value the result of the operation
	 * @exception BluetoothConnectionException thrown on failure
	 */
	
	public static void checkBluetoothResult(int value)
		throws BluetoothConnectionException
	{
		// Only negative values throw, so a call returning a valid handle or count can be checked
		// directly.
		if(0 > value)
			throw new BluetoothConnectionException(toBluetoothError(value));
	}
}
