/* Stand-in for the Java ME connection framework (GCF), which these machines lack. */
package org.belsatro.impl.gcf;

import java.io.IOException;
import java.util.Properties;

import javax.microedition.io.Connection;

/** Base of the ConnectionImpl_&lt;scheme&gt; adapters: opened with the full URL. */
public abstract class ConnectionImpl implements Connection {

	public abstract void initialise(Properties properties);

	public abstract void open(String name, int mode, boolean timeouts) throws IOException;
}
