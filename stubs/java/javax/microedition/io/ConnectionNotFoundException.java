/* Stand-in for the Java ME connection framework (GCF), which these machines lack. */
package javax.microedition.io;

import java.io.IOException;

/** No protocol handler serves the URL's scheme. */
public class ConnectionNotFoundException extends IOException {

	public ConnectionNotFoundException(String msg) {
		super(msg);
	}
}
