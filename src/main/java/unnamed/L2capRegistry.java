package unnamed;

import com.soltaren.impronto.ImprontoLocalDevice;
import com.soltaren.impronto.util.BluetoothConstants;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.DataElement;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.ServiceRegistrationException;
import javax.bluetooth.UUID;
import javax.microedition.io.Connection;

/**
 * The notifier and connection lists are static, so they are shared by all instances and
 * subclasses, and shutdown on any instance closes them all.
 */
public abstract class L2capRegistry implements BluetoothConstants {

	public static final int DYNAMIC_PSM_RANGE_START = 0x1001;
	public static final int DYNAMIC_PSM_RANGE_END = 0xFFFF;

	/* Vector of open L2capNotifierBases */
	private static Vector openNotifiers = new Vector();

	/**
	 * return Vector of open L2capNotifierBases
	 */
	public static Vector getOpenNotifiers() {
		// Returns the live list, not a copy; iterate it while holding its lock, as shutdown does.
		return openNotifiers;
	}

	/** add notifier to list of open notifiers */
	public static void addNotifier(final L2capNotifierBase notifier) {
		if (notifier == null) {
			throw new NullPointerException();
		}
		openNotifiers.addElement(notifier);
	}

	/** find notifier which has the same service record */
	public static L2capNotifierBase getNotifier(final ServiceRecordEntry rec) {
		synchronized (openNotifiers) {
			final Enumeration enu = openNotifiers.elements();
			while (enu.hasMoreElements()) {
				final L2capNotifierBase notifier = (L2capNotifierBase) enu
						.nextElement();
				// Matches by reference identity, so an equal but distinct record finds nothing;
				// returns null when no notifier matches.
				if (notifier.getServiceRecord() == rec) {
					return notifier;
				}
			}
			return null;
		}
	}

	/** remove notifier from list of open notifiers */
	public static void removeNotifier(final L2capNotifierBase notifier) {
		if (notifier == null) {
			throw new NullPointerException();
		}
		synchronized (openNotifiers) {
			// Removing a notifier that is not in the list throws, so each notifier must be removed
			// exactly once; connections follow the same rule.
			if (!openNotifiers.removeElement(notifier)) {
				throw new IllegalArgumentException(
						"notifier wasn't in open notifier list");
			}
		}
	}

	/* open connection list */
	private static Vector openConnections = new Vector();

	public static Vector getOpenConnections() {
		return openConnections;
	}

	public static void addConnection(final BaseL2capConnection connection) {
		if (connection == null) {
			throw new NullPointerException();
		}
		openConnections.addElement(connection);
	}

	public static void removeConnection(final BaseL2capConnection connection) {
		if (connection == null) {
			throw new NullPointerException();
		}

		if (!openConnections.removeElement(connection)) {
			throw new IllegalArgumentException(
					"connection wasn't in open connection list");
		}
	}

	/**
	 * create a BaseL2capConnection after checking the PSM and MTU arguments
	 */
	public L2CAPConnection createL2CAPConnection(final String netAddr,
			final int psm, final int receiveMTU, final int transmitMTU,
			final boolean authenticate, final boolean encrypt,
			final boolean master, final int mode,
			final boolean timeouts) throws IOException {
		// The range check runs first, so isPSMCompatibleWithISO3309 only sees values within
		// 0..65535 here and never throws.
		if (!isPSMInDynamicPSMRange(psm)) {
			throw new IllegalArgumentException("PSM not in dynamic PSM range");
		}
		if (!isPSMCompatibleWithISO3309(psm)) {
			throw new IllegalArgumentException(
					"PSM incompatible with ISO3309 extension format");
		}
		if (!isValidReceiveMTU(receiveMTU)) {
			throw new IllegalArgumentException("invalid receive MTU");
		}
		if (!isValidTransmitMTU(transmitMTU)) {
			throw new IllegalArgumentException("invalid transmit MTU");
		}

		return stackCreateL2CAPConnection(netAddr, master, psm, receiveMTU,
				transmitMTU, authenticate, encrypt, mode,
				timeouts);
	}

	/** check if PSM is in the allowed PSM range */
	public static boolean isPSMInDynamicPSMRange(final int psm) {
		// Inclusive range 0x1001..0xFFFF; for example 0x1001 passes and 0x1000 fails.
		return psm >= DYNAMIC_PSM_RANGE_START && psm <= DYNAMIC_PSM_RANGE_END;
	}

	/** check if receive MTU is in valid range */
	public static boolean isValidReceiveMTU(final int receiveMTU) {
		// Accepts 48..65535; 47 and 65536 are rejected.
		return receiveMTU >= 48
				&& receiveMTU <= 65535;
	}

	/** check if transmit MTU is in valid range */
	public static boolean isValidTransmitMTU(final int transmitMTU) {
		// -1 is accepted as a special value alongside 0..65535; any other negative value is
		// rejected.
		if (transmitMTU == -1) {
			return true;
		}
		return transmitMTU >= 0 && transmitMTU <= 65535;
	}

	/** check if PSM is valid per ISO3309 specs */
	/*
	 * Bits 0-7 must be an odd number Bits 8-15 must be an even number
	 */
	public static boolean isPSMCompatibleWithISO3309(final int psm) {
		// Values outside 0..65535 throw instead of returning false.
		if (psm < 0 || psm > 65535) {
			throw new IllegalArgumentException("PSM out of range");
		}

		// Only bit 0 (must be set) and bit 8 (must be clear) are tested: 0x1001 passes, 0x1000
		// fails on bit 0, 0x1101 fails on bit 8.
		if (((psm & 0x01) == 0x01) && ((psm & 0x100) == 0)) {
			return true;
		} else {
			return false;
		}
	}

	public L2CAPConnectionNotifier createL2CAPConnectionNotifier(
			final UUID serviceUUID, final int receiveMTU,
			final int transmitMTU, final String name,
			final boolean authenticate, final boolean encrypt,
			final boolean authorize, final boolean master,
			final int mode, final boolean timeouts)
			throws IOException {

		L2capNotifierBase notifier = null;

		if (!isValidReceiveMTU(receiveMTU)) {
			throw new IllegalArgumentException("invalid receive MTU");
		}
		if (!isValidTransmitMTU(transmitMTU)) {
			throw new IllegalArgumentException("invalid transmit MTU");
		}

		final ServiceRecordRegistry sdb = ImprontoLocalDevice.getCurrentDevice()
				.getRecordRegistry();

		/* allocate empty record */
		ServiceRecordBase rec = sdb
				.createRecord(ServiceRecordEntry.SERVER_PROTOCOL_L2CAP);

		/* create listener connection; remove the record again on failure */
		try {
			// The record is created before the notifier because the stack takes it as an argument;
			// on an IOException or RuntimeException it is removed, so a failed call leaves no
			// registry entry.
			notifier = stackCreateL2CAPConnectionNotifier(receiveMTU,
					transmitMTU, authenticate, encrypt,
					authorize, master, rec, name,
					mode, timeouts);
		} catch (final IOException ex) {
			sdb.removeRecord(rec);
			throw ex;
		} catch (final RuntimeException ex) {
			sdb.removeRecord(rec);
			throw ex;
		}

		/* initialize rest of service database entry */
		rec.setServiceClassIDList(new UUID[] { serviceUUID });
		// Must follow notifier creation, since the protocol descriptor list comes from the
		// notifier's descriptor stack.
		rec.setProtocolDescriptorList(notifier.getDescriptorStack()
				.toDataElement());

		// A null name leaves the service name unset; a blank one is set as an empty name after
		// trimming.
		final String trimName = (name == null) ? null : name.trim();
		if (trimName != null) {
			rec.setServiceName(trimName);
		}

		return notifier;
	}

	/**
	 * get the service record of an L2CAP connection being listened for
	 */
	public ServiceRecord getRecord(final L2capNotifierBase notifier) {
		if (notifier == null) {
			throw new NullPointerException();
		}
		// A null notifier throws NullPointerException and a closed one IllegalArgumentException;
		// only an open notifier yields its record.
		if (!notifier.isClosed()) {
			return notifier.getServiceRecord();
		}
		throw new IllegalArgumentException("notifier is closed");
	}

	/**
	 * update service record to local Bluetooth service database
	 */
	public void updateRecord(final ServiceRecordBase rec)
			throws ServiceRegistrationException {
		L2capNotifierBase notifier = null;

		if (rec == null) {
			throw new NullPointerException();
		}
		/* check that notifier represented by record is still active */
		notifier = getNotifier(rec);
		// Only a record owned by a notifier still in the open list can be updated; the lookup is
		// by record identity.
		if (notifier == null) {
			throw new IllegalArgumentException(
					"service record not in service database");
		}

		/*
		 * check that record still conforms to mandatory JSR82 requirements
		 */
		try {
			if (rec.getServiceClassIDList() == null) {
				throw new IllegalArgumentException(
						"ServiceClassIDList attribute is mandatory");
			}
		} catch (final RuntimeException ex) {
			throw new IllegalArgumentException(
					"ServiceClassIDList is malformed");
		}

		/* check that ProtocolDescriptorList is still sane */
		final DataElement protocolDescriptorList = rec
				.getProtocolDescriptorList();
		if (protocolDescriptorList == null) {
			throw new IllegalArgumentException(
					"ProtocolDescriptorList is mandatory");
		}
		// parseProtocolStacks returns null for a list it cannot parse.
		final ProtocolStackList protocolDescriptorVec = ProtocolStackList
				.parseProtocolStacks(protocolDescriptorList);
		if (protocolDescriptorVec == null) {
			throw new IllegalArgumentException(
					"ProtocolDescriptorList is malformed");
		}
		final Enumeration enu = protocolDescriptorVec.enumerateStacks();
		while (enu.hasMoreElements()) {
			final DescriptorStack protocolDescriptorStack = (DescriptorStack) enu
					.nextElement();
			// Every stack must start with the L2CAP descriptor, carrying exactly one U_INT_2
			// parameter equal to the notifier's PSM.
			final ProtocolDescriptor l2capdesc = (ProtocolDescriptor) protocolDescriptorStack
					.elementAt(0);
			if (!l2capdesc.uuid.equals(L2CAP_UUID)) {
				throw new IllegalArgumentException(
						"ProtocolDescriptorList is missing L2CAP protocol descriptor");
			}
			if ((l2capdesc.attributes.length != 1)
					|| (l2capdesc.attributes[0] == null)
					|| (l2capdesc.attributes[0].getDataType() != DataElement.U_INT_2)) {
				throw new IllegalArgumentException(
						"L2CAP protocol descriptor is malformed");
			}
			if (l2capdesc.attributes[0].getLong() != notifier.getPSM()) {
				throw new IllegalArgumentException(
						"L2CAP protocol descriptor has incorrect PSM");
			}
		}

		/* see if we can grab the notifier again */
		synchronized (openNotifiers) {
			// Checked again under the list lock because the notifier may have closed during
			// validation; the registry update stays inside the same lock, so it does not
			// interleave with shutdown or removeNotifier.
			if (notifier.isClosed() || !notifier.isAdvertised()) {
				throw new IllegalArgumentException(
						"service record not in service database");
			}

			/* update the SDB */
			ImprontoLocalDevice.getCurrentDevice().getRecordRegistry()
					.updateRecord(rec);
		}
	}

	public abstract L2capNotifierBase stackCreateL2CAPConnectionNotifier(
			final int receiveMTU, final int transmitMTU,
			final boolean authenticate, final boolean encrypt,
			final boolean authorize, final boolean master,
			final ServiceRecordBase rec, final String name,
			final int mode, final boolean timeouts)
			throws IOException;

	public abstract BaseL2capConnection stackCreateL2CAPConnection(
			final String netAddr, final boolean master, final int psm,
			final int receiveMTU, final int transmitMTU,
			final boolean authenticate, final boolean encrypt,
			final int mode, final boolean timeouts)
			throws IOException;

	/** close and remove all handlers and connections */
	public void shutdown() {
		/* close the L2CAP connections */
		Vector vec = getOpenConnections();
		// Connections are closed before notifiers. Any failing close, including a failed cast to
		// Connection, is ignored so the rest still get closed, and the list is emptied either way.
		synchronized (vec) {
			final Enumeration enu = ((Vector) vec.clone()).elements();
			while (enu.hasMoreElements()) {
				try {
					((Connection) enu.nextElement()).close();
				} catch (final Exception ex) {
					/* ignore */
				}
			}
			vec.removeAllElements();
		}

		/* close the L2CAP notifiers */
		vec = getOpenNotifiers();
		synchronized (vec) {
			final Enumeration enu = ((Vector) vec.clone()).elements();
			while (enu.hasMoreElements()) {
				try {
					((Connection) enu.nextElement()).close();
				} catch (final Exception ex) {
					/* ignore */
				}
			}
			vec.removeAllElements();
		}
	}
}
