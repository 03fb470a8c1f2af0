/* Stand-in for the Java ME connection framework (GCF), which these machines lack. */
package javax.microedition.io;

import java.io.IOException;

public interface Connection {

	void close() throws IOException;
}
