package com.sun.cdc.io.j2me.btl2cap;

import com.soltaren.io.protocol.btl2cap.ProtocolHandler;
import com.sun.cdc.io.ConnectionBaseInterface;

import java.io.IOException;

import javax.microedition.io.Connection;

/** This's just an adapter for <code>com.soltaren.io.protocol.btl2cap.ProtocolHandler</code>
 * so multi-protocol support can handle the btl2cap: URLs properly.
 * We just forward open() requests to an underlying ProtocolHandler.
 */
public class Protocol implements ConnectionBaseInterface {
	
	/** protocol handler */
	public ProtocolHandler handler = new ProtocolHandler();
	
	/**
	 * Forwards unchanged. The handler requires the spec to begin with "//", so the scheme must
	 * already be stripped.
	 */
	public Connection openPrim(String spec, int mode, boolean timeouts) throws IOException {
		return handler.open(spec, mode, timeouts);
		
	}
}
