/*
 * Tracks every open RFCOMM stream connection and service notifier in two static Vectors, and
 * creates new ones through abstract stack methods supplied by a subclass. createRFCommConnection
 * checks its flags, the channel and the open list before asking the stack for a connection.
 * createRFCommConnectionNotifier creates a service record first, lets the stack build the notifier
 * around it, then fills the record in. updateRecord validates a changed record against its
 * notifier before passing it to the local device's registry. shutdown closes everything in both
 * lists, connections first.
 */
package unnamed;

import com.soltaren.impronto.ImprontoLocalDevice;
import com.soltaren.impronto.util.BluetoothConstants;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.DataElement;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.ServiceRegistrationException;
import javax.bluetooth.UUID;
import javax.microedition.io.Connection;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public abstract class RfcommRegistry implements BluetoothConstants{
	/**
	 * isValidChannel accepts only server channels 1 to 30.
	 */
	public static final int MIN_SERVER_CHANNEL = 1; // inclusive
	public static final int MAX_SERVER_CHANNEL = 30; // inclusive

	// all of the currently open service connection notifiers and stream
	// connections
	private static Vector openNotifiers;
	/**
	 * These lists are shared by every instance and thread. The scanning methods lock the Vector
	 * itself, the same lock Vector's own methods take, so adds and removes wait until a scan ends.
	 */
	private static Vector openConnections;

	static {
		openNotifiers = new Vector();
		openConnections = new Vector();
	}

	/**
	 * Get the vector that holds the open
	 * <code>ServiceConnectionNotifier</code> objects
	 */
	public static Vector getOpenNotifiers() {
		// Returns the live Vector, not a copy, so callers that iterate it should lock it the way
		// getNotifier does.
		return openNotifiers;
	}

	/**
	 * Add the argument notifier to this vector
	 * 
	 * @param scn
	 *            the notifier to add
	 */
	public static void addNotifier(ServiceConnectionNotifier scn) {
		if (scn == null) {
			throw new NullPointerException();
		}
		// Duplicates are not rejected; if a notifier is added twice, each removeNotifier call
		// takes out one entry.
		openNotifiers.addElement(scn);
	}

	public static void removeNotifier(ServiceConnectionNotifier scn) {
		if (scn == null) {
			throw new NullPointerException();
		}
		// to be removed, it had to be present
		synchronized (openNotifiers) {
			// removeElement removes the first equal entry and returns false when none exists,
			// which is reported as IllegalArgumentException.
			if (!openNotifiers.removeElement(scn)) {
				throw new IllegalArgumentException(
						"notifier wasn't in open notifier list");
			}
		}
	}

	/**
	 * Get the vector of currently open <code>BaseStreamConnection</code>
	 * objects
	 */
	public static Vector getOpenConnections() {
		return openConnections;
	}

	/**
	 * Add the argument <code>BaseStreamConnection</code> to the open list
	 */
	public static void addConnection(BaseStreamConnection connection) {
		if (connection == null) {
			throw new NullPointerException();
		}
		openConnections.addElement(connection);
	}

	public static void removeConnection(BaseStreamConnection connection) {
		if (connection == null) {
			throw new NullPointerException();
		}
		// Unlike removeNotifier, this relies only on Vector's own locking.
		if (!openConnections.removeElement(connection)) {
			throw new IllegalArgumentException(
					"connection wasn't in open connection list");
		}
	}

	public StreamConnection createRFCommConnection(String address, int channel, boolean authenticate, boolean encrypt, boolean master, int mode, boolean timeouts) throws IOException {
        // The checks run in a fixed order. Encryption without authentication fails first, with
        // error code 6. A channel outside 1 to 30 then fails with IllegalArgumentException.
        // Finally, a matching open client connection fails with NO_RESOURCES.
        if (encrypt && !authenticate) {
            throw new BluetoothConnectionException(6, "cannot encrypt without authentication");
        }
        if (!isValidChannel(channel)) {
            throw new IllegalArgumentException("invalid server channel");
        }
        synchronized (openConnections) {
            Enumeration e = openConnections.elements();
            while (e.hasMoreElements()) {
                BaseStreamConnection scn = (BaseStreamConnection) e.nextElement();
                // Closed connections stay in the list but never count as matches.
                if (scn.isClosed()) {
                    continue;
                }
                boolean match = false;
                try {
                    // A match needs the same channel, an address equal as a string (so case
                    // matters), and a client-side connection. A server-side connection to the same
                    // device and channel does not block a new one.
                    match = scn.getChannel() == channel
                            && scn.getRemoteDevice().getBluetoothAddress().equals(address)
                            && scn.isClient();
                } catch (IOException ex) {
                    // skip connections that fail while being checked
                    continue;
                }
                if (match) {
                    throw new BluetoothConnectionException(
                            BluetoothConnectionException.NO_RESOURCES,
                            "already have connection on channel " + channel);
                }
            }
        }
        // Note the argument order of the stack call: master comes before channel.
        return stackCreateRFCommConnection(address, master, channel,
                authenticate, encrypt, mode, timeouts);
    }

    /**
     * For example, 1 and 30 pass, while 0 and 31 fail.
     */
    public static boolean isValidChannel(int channel) {
        return channel >= MIN_SERVER_CHANNEL && channel <= MAX_SERVER_CHANNEL;
    }

    public StreamConnectionNotifier createRFCommConnectionNotifier(UUID uuid, String name, boolean authenticate,
            boolean encrypt, boolean authorize, boolean master, int mode,
            boolean timeouts) throws IOException {
        ServiceConnectionNotifier notifier = null;
        ServiceRecordRegistry registry = ImprontoLocalDevice
                .getCurrentDevice().getRecordRegistry();
        // The record exists before the notifier so the stack can use it. The two catch blocks
        // remove it from the registry if the stack throws, then rethrow the exception unchanged.
        ServiceRecordBase record = registry.createRecord(ServiceRecordEntry.SERVER_PROTOCOL_SPP);
        try {
            notifier = stackCreateRFCommConnectionNotifier(
                    authenticate, encrypt,
                    authorize, master, record, name,
                    mode, timeouts);
        } catch (IOException ioe) {
            registry.removeRecord(record);
            throw ioe;
        } catch (RuntimeException re) {
            registry.removeRecord(record);
            throw re;
        }
        // The given UUID comes first, followed by the serial port UUID.
        record.setServiceClassIDList(new UUID[] { uuid, BluetoothConstants.SERIAL_PORT_UUID });
        // The descriptor list is taken from the notifier's own descriptor stack, so it can only be
        // set once the stack call has returned.
        record.setProtocolDescriptorList(notifier.getDescriptorStack().toDataElement());
        if (name != null) {
            // Leading and trailing spaces are trimmed; a null name leaves the service name unset.
            record.setServiceName(name.trim());
        }
        return notifier;
    }

    public ServiceRecord getRecord(ServiceConnectionNotifier scn) {
        // A closed notifier is rejected with IllegalArgumentException instead of returning its
        // record.
        if (scn.isClosed()) {
            throw new IllegalArgumentException();
        }
        return scn.getServiceRecord();
    }

    /**
     * Returns the first notifier whose record is sr itself, or null. An equal copy of a record
     * finds nothing, so updateRecord must be given the same record object the notifier holds.
     */
    public ServiceConnectionNotifier getNotifier(ServiceRecordEntry sr) {
        // synchronize so no other thread can add or remove notifiers while
        // we search through the list
        synchronized (openNotifiers) {
            Enumeration e = openNotifiers.elements();
            while (e.hasMoreElements()) {
                ServiceConnectionNotifier notifier = (ServiceConnectionNotifier) e
                        .nextElement();
                // service records are compared by identity
                if (notifier.getServiceRecord() == sr) {
                    return notifier;
                }
            }
            return null;
        }
    }

    /**
     * Validation stops at the first failure. The record must belong to a notifier and have a
     * service class list. Its protocol descriptor list must parse, and each stack must begin with
     * L2CAP followed by RFCOMM on the notifier's channel.
     */
    public void updateRecord(ServiceRecordBase record) throws ServiceRegistrationException {
        ServiceConnectionNotifier notifier = null;
        if (record == null) {
            throw new NullPointerException();
        }
        notifier = getNotifier(record);
        if (notifier == null) {
            throw new IllegalArgumentException(
                    "service record not in service database");
        }
        // The null check throws inside this try, so a missing list is also caught, its stack trace
        // printed, and it is reported as malformed rather than as mandatory.
        try {
            if (record.getServiceClassIDList() == null) {
                throw new IllegalArgumentException(
                        "ServiceClassIDList attribute is mandatory");
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
            throw new IllegalArgumentException(
                    "ServiceClassIDList is malformed");
        }
        // ProtocolDescriptorList
        // check that it exists
        DataElement protocolDescriptorList = record
                .getProtocolDescriptorList();
        if (protocolDescriptorList == null) {
            throw new IllegalArgumentException(
                    "ProtocolDescriptorList is mandatory");
        }
        // check that it is not malformed
        ProtocolStackList protocolStacks = ProtocolStackList
                .parseProtocolStacks(protocolDescriptorList);
        if (protocolStacks == null) {
            throw new IllegalArgumentException(
                    "ProtocolDescriptorList is malformed");
        }
        // check that it has the correct information for an RFCOMM service
        // leverage the parsed information from above
        Enumeration stacks = protocolStacks.enumerateStacks();
        while (stacks.hasMoreElements()) {
            DescriptorStack stack = (DescriptorStack) stacks.nextElement();
            ProtocolDescriptor protocol = (ProtocolDescriptor) stack.elementAt(0);
            if (!protocol.uuid.equals(BluetoothConstants.L2CAP_UUID)) {
                throw new IllegalArgumentException(
                        "ProtocolDescriptorList is missing L2CAP protocol descriptor");
            }
            if (protocol.attributes.length != 0) {
                throw new IllegalArgumentException(
                        "L2CAP protocol descriptor is malformed");
            }
            // ok, next must be RFCOMM
            if (stack.size() < 2) {
                throw new IllegalArgumentException(
                        "ProtocolDescriptorList is missing RFCOMM protocol descriptor");
            }
            // check the protocol descriptor
            protocol = (ProtocolDescriptor) stack.elementAt(1);
            if (!protocol.uuid.equals(BluetoothConstants.RFCOMM_UUID)) {
                throw new IllegalArgumentException(
                        "ProtocolDescriptorList is missing RFCOMM protocol descriptor");
            }
            // The RFCOMM descriptor must hold exactly one parameter of type U_INT_1 whose value
            // equals the notifier's channel. A notifier on channel 5, for example, needs the value
            // 5.
            if (protocol.attributes.length != 1
                    || protocol.attributes[0] == null
                    || protocol.attributes[0].getDataType() != DataElement.U_INT_1) {
                throw new IllegalArgumentException(
                        "RFCOMM protocol descriptor is malformed");
            }
            if (protocol.attributes[0].getLong() != notifier.getChannel()) {
                throw new IllegalArgumentException(
                        "RFCOMM protocol descriptor has incorrect channel");
            }
        }
        // controlled update of the service record - we don't want the
        // services to be closed while the service record is being updated
        // (or we won't get an IllegalArgument exception if they are)
        synchronized (openNotifiers) {
            // Re-checked under the lock, because the earlier lookup did not hold it across
            // validation; holding it also keeps removeNotifier out during the update.
            if (notifier.isClosed() || !notifier.isAdvertised()) {
                throw new IllegalArgumentException(
                        "service record not in service database");
            }
            ImprontoLocalDevice.getCurrentDevice().getRecordRegistry()
                    .updateRecord(record);
        }
    }

    /**
     * Subclass hook that builds the notifier from the record already created. Any IOException or
     * RuntimeException it throws makes the caller remove that record.
     */
    public abstract ServiceConnectionNotifier stackCreateRFCommConnectionNotifier(boolean authenticate,
            boolean encrypt, boolean authorize, boolean master, ServiceRecordBase record,
            String name, int mode, boolean timeouts) throws IOException;

    /**
     * Subclass hook, reached only after all of createRFCommConnection's checks have passed.
     */
    public abstract BaseStreamConnection stackCreateRFCommConnection(String address, boolean master, int channel, boolean authenticate,
            boolean encrypt, int mode, boolean timeouts) throws IOException;

    public void shutdown() {
        // First close any active connections to the other devices
        Vector activeConnections = RfcommRegistry.getOpenConnections();
        synchronized (activeConnections) {
            // Iterates a clone, so changes to the list while closing cannot disturb the
            // enumeration; the list itself is emptied afterwards.
            Enumeration streams = ((Vector) activeConnections.clone()).elements();
            while (streams.hasMoreElements()) {
                BaseStreamConnection connection = (BaseStreamConnection) streams.nextElement();
                try {
                    // Closes input, then output, then the connection. Any exception skips the
                    // remaining steps for that connection and moves on to the next.
                    connection.closeInputStream();
                    connection.closeOutputStream();
                    connection.close();
                } catch (Exception e) {
                }
            }
            // Emptied even when some closes failed.
            activeConnections.removeAllElements();
        }
        // Next, close all notifiers
        Vector activeNotifiers = RfcommRegistry.getOpenNotifiers();
        synchronized (activeNotifiers) {
            // Same clone-then-clear pattern, but only IOException is caught here, so a runtime
            // exception from a close ends shutdown early.
            Enumeration notifiers = ((Vector) activeNotifiers.clone()).elements();
            while (notifiers.hasMoreElements()) {
                try {
                    ((Connection) notifiers.nextElement()).close();
                } catch (IOException ioe) {
                }
            }
            activeNotifiers.removeAllElements();
        }
    }

}
