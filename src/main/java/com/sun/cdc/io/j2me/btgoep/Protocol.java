package com.sun.cdc.io.j2me.btgoep;

import com.soltaren.io.protocol.btgoep.ProtocolHandler;
import com.sun.cdc.io.ConnectionBaseInterface;

import java.io.IOException;

import javax.microedition.io.Connection;

/** This's just an adapter for <code>com.soltaren.io.protocol.btgoep.ProtocolHandler</code>
 * so multi-protocol support can handle the btgoep: URLs properly.
 * We just forward open() requests to an underlying ProtocolHandler.
 */
public class Protocol implements ConnectionBaseInterface {
	
	/** protocol handler */
	public ProtocolHandler handler = new ProtocolHandler();
	
	/**
	 * Forwards unchanged. The spec arrives without the scheme, and the handler prepends "btspp:"
	 * itself.
	 */
	public Connection openPrim(String spec, int mode, boolean timeouts) throws IOException {
		return handler.open(spec, mode, timeouts);
		
	}
}
