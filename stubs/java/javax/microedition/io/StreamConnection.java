/* Stand-in for the Java ME connection framework (GCF), which these machines lack. */
package javax.microedition.io;

public interface StreamConnection extends InputConnection, OutputConnection {
}
