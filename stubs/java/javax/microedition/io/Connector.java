/* Stand-in for the Java ME connection framework (GCF), which these machines lack. */
package javax.microedition.io;

import com.sun.cdc.io.ConnectionBaseInterface;

import java.io.IOException;

/**
 * Opens a connection by URL: the scheme before the first ':' names the handler class
 * com.sun.cdc.io.j2me.&lt;scheme&gt;.Protocol, which gets the rest of the URL.
 */
public class Connector {

	public static final int READ = 1;
	public static final int WRITE = 2;
	public static final int READ_WRITE = 3;

	private Connector() {
	}

	public static Connection open(String name) throws IOException {
		return open(name, READ_WRITE, false);
	}

	public static Connection open(String name, int mode, boolean timeouts) throws IOException {
		if (mode < READ || mode > READ_WRITE) {
			throw new IllegalArgumentException("mode " + mode);
		}
		int colon = name.indexOf(':');
		if (colon < 1) {
			throw new IllegalArgumentException("no scheme in " + name);
		}
		String scheme = name.substring(0, colon);
		ConnectionBaseInterface handler;
		try {
			handler = (ConnectionBaseInterface) Class.forName("com.sun.cdc.io.j2me." + scheme + ".Protocol")
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new ConnectionNotFoundException("no handler for " + scheme + ": " + e);
		}
		return handler.openPrim(name.substring(colon + 1), mode, timeouts);
	}
}
