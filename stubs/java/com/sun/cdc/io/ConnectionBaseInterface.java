/* Stand-in for the Java ME connection framework (GCF), which these machines lack. */
package com.sun.cdc.io;

import java.io.IOException;

import javax.microedition.io.Connection;

/** What a protocol handler class gives Connector: a connection for the URL after its scheme. */
public interface ConnectionBaseInterface {

	Connection openPrim(String name, int mode, boolean timeouts) throws IOException;
}
