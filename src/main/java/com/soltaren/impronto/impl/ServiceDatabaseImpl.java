/*
 * Keeps the local service records of the process in one shared registry and turns each record's
 * attributes into native calls. createRecord allocates a native handle for a new record. update
 * clears that native record, writes every attribute through the put wrappers, builds nested
 * sequences bottom-up with processSeq, then registers the record on the first call and commits it
 * on later ones. removeRecord deletes the native record and drops the Java reference. Each public
 * static method forwards to one native method, and native handles and sequence values pass through
 * Java as plain ints.
 */
package com.soltaren.impronto.impl;

import com.soltaren.impronto.util.BluetoothConstants;

import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.DataElement;
import javax.bluetooth.ServiceRegistrationException;
import javax.bluetooth.UUID;

import unnamed.ServiceRecordBase;
import unnamed.ServiceRecordRegistry;

public final class ServiceDatabaseImpl implements ServiceRecordRegistry, BluetoothConstants {

	/**
	 * Holds a reference to each record made by createRecord until removeRecord drops it.
	 */
	private Vector records = new Vector();
	
	private static ServiceDatabaseImpl instance = null;
	private static Object lock = new Object();
	
	private ServiceDatabaseImpl() {
	}	
		
	/**
	 * Lazily creates the one instance while holding lock, so concurrent first calls all get the
	 * same object.
	 */
	public static ServiceDatabaseImpl getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new ServiceDatabaseImpl();
			}
			return instance;
		}
	}

	/**
	 * The record's native handle is allocated in the constructor, before the record is tracked or
	 * returned.
	 */
	public ServiceRecordBase createRecord(int protocol) {
		LocalServiceRecordImpl rec=new LocalServiceRecordImpl(protocol);
		records.addElement(rec);
		return rec;
	}

	/**
	 * Dispatches to the record's own update; for records made by createRecord this is
	 * LocalServiceRecordImpl.update below.
	 */
	public void updateRecord(ServiceRecordBase rec) throws ServiceRegistrationException {
		rec.update();
	}

	/**
	 * Only records made by createRecord can be passed: any other ServiceRecordBase fails the cast
	 * with a ClassCastException before anything is deleted.
	 */
	public void removeRecord(ServiceRecordBase rec) {
		LocalServiceRecordImpl loc=(LocalServiceRecordImpl)rec;
		loc.remove();
		records.removeElement(loc);
	}

	private final class LocalServiceRecordImpl extends ServiceRecordBase {
		/**
		 * Stays false until registerService first succeeds; update uses it to choose between
		 * registering and committing.
		 */
		public boolean registered;
		public int handle;
		public LocalServiceRecordImpl(int protocol) {
			super(protocol);
			registered=false;
			this.handle=ServiceDatabaseImpl.allocateHandle();
		}
		public void remove() {
			// The native record was allocated in the constructor, so it is deleted whether or not it
			// was ever registered.
			ServiceDatabaseImpl.deleteRecord(handle);
		}
		
		// Builds a native sequence of type dtd from the elements of a DATSEQ/DATALT value.
		private int processSeq(final Object o, final int dtd) {
			// Each native append takes the value built so far and returns a new one, so res is
			// threaded through the loop from its starting 0. For a UUID followed by U_INT_1 5,
			// appendUUID(0, …) gives r1, appendInt(r1, 5, U_INT_1) gives r2, and the method
			// returns createSequence(dtd, r2).
			int res = 0;
			// For DATSEQ and DATALT the DataElement value is an Enumeration of its elements, which
			// is why o is cast here.
			for (Enumeration e = (Enumeration)o; e.hasMoreElements();) {
				DataElement de = (DataElement)e.nextElement();
				switch (de.getDataType()) {
					case DataElement.NULL : 
						res = appendInt(res, 0, DataElement.NULL);
						break;
					case DataElement.U_INT_1 :
					case DataElement.U_INT_2 : 
					case DataElement.U_INT_4 : 
					case DataElement.INT_1 :
					case DataElement.INT_2 :
					case DataElement.INT_4 :
					case DataElement.INT_8 :
						res = appendInt(res, de.getLong(), de.getDataType());
						break;
					case DataElement.STRING : 
					case DataElement.URL : 
						res = appendString(res, (String)de.getValue(), de.getDataType());
						break;
					case DataElement.BOOL : 
						// Inside a sequence a boolean is sent as the integer 1 or 0 tagged BOOL;
						// at the top level update uses putBoolean instead.
						res = appendInt(res, de.getBoolean() ? 1 : 0, de.getDataType());
						break;
					case DataElement.DATSEQ : 
					case DataElement.DATALT : 
						// The recursive call builds the nested sequence completely before it is
						// appended, so nesting depth is bounded only by the stack.
						res = addSequence(
							res, 
							processSeq(de.getValue(), de.getDataType()));
						break;
					case DataElement.U_INT_8 :
					case DataElement.U_INT_16 :
					case DataElement.INT_16 :
						// These three types do not fit in a long, so their DataElement value is a
						// byte array.
						res = appendBytes(res, (byte[])de.getValue(), de.getDataType());
						break;
					case DataElement.UUID : 
						res = appendUUID(res, (UUID)de.getValue(), de.getDataType());
						break;
					// An element of an unhandled type is printed and skipped, and the sequence is
					// still built from the others.
					default : System.err.println("FIXME: processSeq dtd=" + de.getDataType());
				}
			}
			return createSequence(dtd, res);
		}

		public void update() throws ServiceRegistrationException {
			int[] attrs=getAttributeIDs();
			// Clearing first means that attributes removed from the Java record since the last
			// update do not stay in the native one.
			clearRecord(handle);
			for (int i=0; i<attrs.length; i++) {
				DataElement de=getAttributeValue(attrs[i]);
				switch (de.getDataType()) {
					case DataElement.NULL : 
						putNull(handle, attrs[i]);
						break;
					case DataElement.U_INT_1 :
					case DataElement.U_INT_2 : 
					case DataElement.U_INT_4 : 
					case DataElement.INT_1 :
					case DataElement.INT_2 :
					case DataElement.INT_4 :
					case DataElement.INT_8 :
						putInt(handle, attrs[i], de.getLong(), de.getDataType());
						break;
					case DataElement.STRING : 
					case DataElement.URL : 
						putString(handle, attrs[i], (String)de.getValue(), de.getDataType());
						break;
					case DataElement.BOOL : 
						putBoolean(handle, attrs[i], de.getBoolean());
						break;
					case DataElement.DATSEQ : 
					case DataElement.DATALT : 
						putSequence(
							handle, 
							attrs[i],
							processSeq(de.getValue(), de.getDataType()));
						break;
					case DataElement.U_INT_8 :
					case DataElement.U_INT_16 :
					case DataElement.INT_16 :
						putBytes(handle, attrs[i], (byte[])de.getValue(), de.getDataType());
						break;
					case DataElement.UUID : 
						putUUID(handle, attrs[i], (UUID)de.getValue());
						break;
					default : System.err.println("FIXME: don't know what to do with dtd=" + de.getDataType());
				}
			}
			int r;
			// A nonzero native result is an error, and its negation is reported as errno.
			// registered becomes true only after a successful registration, so a failed first
			// attempt registers again on the next update.
			if (registered) {
				if (0 != (r=commitRecord(handle))) {
					throw new ServiceRegistrationException("updateRecord: errno=" + new Integer(-r));
				}
			} else {
				if (0 != (r=registerService(handle))) {
					throw new ServiceRegistrationException("registerRecord: errno=" + new Integer(-r));
				}
				registered=true;
			}
		}
	}

	private static native int allocateRecord();
	/**
	 * The record-level natives synchronize on the class object, so removing, registering,
	 * resetting and committing never overlap one another; the sequence builders and addToRecord
	 * natives are not synchronized.
	 */
	private static synchronized native void removeRecord(int handle);
	private static synchronized native int registerRecord(int handle);
	private static synchronized native void resetRecord(int handle);
	private static synchronized native int updateRecord(int handle);	
	private static native int createSeq(int dtd, int handle);
	private static native int addSeq(int res, int handle);
	private static native int addInt(int res, long data, int dtd);
	private static native int addStr(int res, String data, int dtd);
	private static native int addBytes(int res, byte[] data, int dtd);
	private static native int addUUID(int res, UUID uuid, int dtd);
	private static native void addSeqToRecord(int handle, int id, int so);
	private static native void addToRecord(int handle, int id, long value, int dtd);
	private static native void addToRecord(int handle, int id, boolean value);
	private static native void addToRecord(int handle, int id, String value, int dtd);
	private static native void addToRecord(int handle, int id, UUID value);
	private static native void addToRecord(int handle, int id, byte[] value, int dtd);
	private static native void addNullToRecord(int handle, int id);

	/**
	 * The static natives removeRecord and updateRecord share their names with the instance methods
	 * above. These public wrappers give every native a distinct name, and the inner class calls
	 * only the wrappers.
	 */
	public static void deleteRecord(int handle) {
		removeRecord(handle);
	}
	public static int addSequence(int res, int handle) {
		return addSeq(res, handle);
	}
	public static int appendInt(int res, long data, int dtd) {
		return addInt(res, data, dtd);
	}
	public static int appendBytes(int res, byte[] data, int dtd) {
		return addBytes(res, data, dtd);
	}
	public static int appendString(int res, String data, int dtd) {
		return addStr(res, data, dtd);
	}
	public static int appendUUID(int res, UUID uuid, int dtd) {
		return addUUID(res, uuid, dtd);
	}
	public static int createSequence(int dtd, int handle) {
		return createSeq(dtd, handle);
	}
	public static void clearRecord(int handle) {
		resetRecord(handle);
	}
	public static void putSequence(int h, int id, int so) {
		addSeqToRecord(h, id, so);
	}
	/**
	 * putInt and putString pass dtd along, so that U_INT_1 and INT_8, or STRING and URL, stay
	 * distinct although each pair goes through one native overload.
	 */
	public static void putInt(int h, int id, long value, int dtd) {
		addToRecord(h, id, value, dtd);
	}
	public static void putBoolean(int h, int id, boolean value) {
		addToRecord(h, id, value);
	}
	public static void putString(int h, int id, String value, int dtd) {
		addToRecord(h, id, value, dtd);
	}
	public static void putBytes(int h, int id, byte[] value, int dtd) {
		addToRecord(h, id, value, dtd);
	}
	public static void putUUID(int h, int id, UUID value) {
		addToRecord(h, id, value);
	}
	public static void putNull(int h, int id) {
		addNullToRecord(h, id);
	}
	public static int commitRecord(int h) {
		return updateRecord(h);
	}
	public static int registerService(int h) {
		return registerRecord(h);
	}
	public static int allocateHandle() {
		return allocateRecord();
	}

}
