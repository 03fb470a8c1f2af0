package unnamed;

import com.soltaren.impronto.impl.RFCommConnectionImpl;
import com.soltaren.impronto.impl.RFCommConnectionNotifierImpl;

import java.io.IOException;

/**
 * Process-wide singleton, created lazily on the first getInstance call.
 */
public final class RFCommStack extends RfcommRegistry
{

	private static RFCommStack instance;
	private static Object lock = new Object();

	private RFCommStack()
	{
	}

	public static RFCommStack getInstance()
	{
		// The private lock keeps concurrent first calls from creating two instances.
		synchronized(lock)
		{
			if(instance == null)
				instance = new RFCommStack();
			return instance;
		}
	}

	public BaseStreamConnection stackCreateRFCommConnection(String bdaddr, boolean timeout, int scn, boolean master, boolean twoway, int authentiaction, boolean encryption)
		throws IOException
	{

		return new RFCommConnectionImpl(bdaddr, timeout, scn, master, twoway, authentiaction);
	}

	public ServiceConnectionNotifier stackCreateRFCommConnectionNotifier(boolean timeout, boolean master, boolean twoway, boolean encryption, ServiceRecordBase record, String bdaddr, int scn, boolean auth)
		throws IOException
	{

		return new RFCommConnectionNotifierImpl(record, encryption, master, timeout, twoway, bdaddr, scn);
	}

}
