package com.soltaren.io.protocol.btgoep;

import com.soltaren.impronto.util.BluetoothConstants;
import com.soltaren.impronto.util.UUIDUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.DataElement;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import unnamed.ConnectionUrlParser;
import unnamed.ObexClientSession;
import unnamed.ObexSessionNotifier;
import unnamed.ServiceRecordBase;

/**
 * Protocol handler for btgoep: URLs.
 * Runs OBEX on top of a btspp connection.
 */
public class ProtocolHandler extends ConnectionUrlParser {

	/** make a server or a client connection. */
	public Connection open(String spec, int mode, boolean timeouts) throws IOException {
		//get a basic btspp connection
		Connection c = Connector.open("btspp:" + spec, mode, timeouts);
		// Only specs starting with "//localhost" give a server. Any other spec is a client, and
		// the btspp connection must then be a StreamConnection for the cast to hold.
		if (!spec.startsWith("//localhost")) {
			//for clients, just add an ObexClientSession.
			return new ObexClientSession((StreamConnection) c);
		}
		// for server, we use the btspp connection as slave
		ServiceRecord rec = LocalDevice.getLocalDevice().getRecord(c);

		// ensure OBEX is in protocol stack
		UUIDUtil.addToProtocolDescriptorList(rec, BluetoothConstants.OBEX_UUID);
		// ensure SPP is NOT in service ID list
		Vector<UUID> serUuids = new Vector<UUID>();
		// attribute 0x0001 is the ServiceClassIDList
		for (Enumeration e = (Enumeration)rec.getAttributeValue(BluetoothConstants.SERVICE_CLASS_ID_LIST).getValue(); e.hasMoreElements();) {
			// Each entry of the ServiceClassIDList is a DataElement that wraps a UUID.
			UUID u = (UUID)((DataElement)e.nextElement()).getValue();
			if (!u.equals(BluetoothConstants.SERIAL_PORT_UUID)) {
				serUuids.addElement(u);
			}
		}
		// The surviving UUIDs keep their order. If SPP was the only class, the new list is empty.
		UUID[] copyto = new UUID[serUuids.size()];
		serUuids.copyInto(copyto);
		((ServiceRecordBase)rec).setServiceClassIDList(copyto);

		//and attach an ObexSessionNotifier as higher protocol
		return new ObexSessionNotifier((StreamConnectionNotifier)c);
	}
}
