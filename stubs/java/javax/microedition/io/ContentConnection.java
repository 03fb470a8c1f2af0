/* Stand-in for the Java ME connection framework (GCF), which these machines lack. */
package javax.microedition.io;

public interface ContentConnection extends StreamConnection {

	String getType();

	String getEncoding();

	long getLength();
}
