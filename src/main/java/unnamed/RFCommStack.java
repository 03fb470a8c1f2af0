/*
 * Lazily creates one shared RFCommStack and builds RFCOMM client connections and connection
 * notifiers by delegating to the implementation classes.
 */
package unnamed;

import com.soltaren.impronto.impl.RFCommConnectionImpl;
import com.soltaren.impronto.impl.RFCommConnectionNotifierImpl;

import java.io.IOException;

public final class RFCommStack extends RfcommRegistry
{

	private static RFCommStack instance;
	private static Object lock = new Object();

	private RFCommStack()
	{
	}

	public static RFCommStack getInstance()
	{
		// Creating and checking under one lock means concurrent first callers all receive the same
		// instance.
		synchronized(lock)
		{
			if(instance == null)
				instance = new RFCommStack();
			return instance;
		}
	}

	public BaseStreamConnection stackCreateRFCommConnection(String bdaddr, boolean master, int channel, boolean authenticate, boolean encrypt, int mode, boolean timeouts)
		throws IOException
	{

		return new RFCommConnectionImpl(bdaddr, master, channel, authenticate, encrypt, mode);
	}

	public ServiceConnectionNotifier stackCreateRFCommConnectionNotifier(boolean authenticate, boolean encrypt, boolean authorize, boolean master, ServiceRecordBase record, String name, int mode, boolean timeouts)
		throws IOException
	{

		return new RFCommConnectionNotifierImpl(record, master, encrypt, authenticate, authorize, name, mode);
	}

}
