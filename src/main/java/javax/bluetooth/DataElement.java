/*
 * Holds one typed value of a service record. Integers up to 4 bytes and INT_8 live in a long,
 * booleans in a flag, and strings, URLs, UUIDs, 8- and 16-byte integers and sequences in an Object
 * field. Each constructor checks the type code against the kind of value it accepts. Each getter
 * throws ClassCastException when asked for a kind the element does not hold. Sequences and
 * alternatives grow through addElement.
 */
package javax.bluetooth;

import java.util.Enumeration;
import java.util.Vector;

/** One value of a service record attribute: its type code and the value, or a sequence of them. */
public class DataElement {

	public static final int NULL = 0x00;
	public static final int U_INT_1 = 0x08;
	public static final int U_INT_2 = 0x09;
	public static final int U_INT_4 = 0x0A;
	public static final int U_INT_8 = 0x0B;
	public static final int U_INT_16 = 0x0C;
	public static final int INT_1 = 0x10;
	public static final int INT_2 = 0x11;
	public static final int INT_4 = 0x12;
	public static final int INT_8 = 0x13;
	public static final int INT_16 = 0x14;
	public static final int UUID = 0x18;
	public static final int STRING = 0x20;
	public static final int BOOL = 0x28;
	public static final int DATSEQ = 0x30;
	public static final int DATALT = 0x38;
	public static final int URL = 0x40;

	/**
	 * Only one of longValue, boolValue and value is meaningful, as chosen by valueType. value
	 * stays null for NULL, BOOL and the long-held integers.
	 */
	private int valueType;
	private long longValue;
	private boolean boolValue;
	private Object value;

	/** A NULL element, or an empty sequence or alternative. */
	public DataElement(int valueType) {
		// NULL, DATSEQ and DATALT are the only types made without a value. NULL keeps value null,
		// so getValue throws for it.
		if (valueType != NULL && valueType != DATSEQ && valueType != DATALT) {
			throw new IllegalArgumentException("type " + valueType);
		}
		this.valueType = valueType;
		if (valueType != NULL) {
			// A sequence or alternative starts as an empty Vector, which addElement fills.
			value = new Vector();
		}
	}

	public DataElement(boolean bool) {
		valueType = BOOL;
		boolValue = bool;
	}

	/** An integer that fits in a long; the value must lie in the range of its type. */
	public DataElement(int valueType, long value) {
		long min, max;
		// Each integer type sets the inclusive bounds to check. For example, U_INT_1 with 256
		// fails because 256 > 0xFF. INT_8 spans every long, so its check never fails. U_INT_8 and
		// the 16-byte types are refused here and go through the Object constructor.
		switch (valueType) {
			case U_INT_1 : min = 0; max = 0xFFL; break;
			case U_INT_2 : min = 0; max = 0xFFFFL; break;
			case U_INT_4 : min = 0; max = 0xFFFFFFFFL; break;
			case INT_1 : min = Byte.MIN_VALUE; max = Byte.MAX_VALUE; break;
			case INT_2 : min = Short.MIN_VALUE; max = Short.MAX_VALUE; break;
			case INT_4 : min = Integer.MIN_VALUE; max = Integer.MAX_VALUE; break;
			case INT_8 : min = Long.MIN_VALUE; max = Long.MAX_VALUE; break;
			default : throw new IllegalArgumentException("type " + valueType);
		}
		if (value < min || value > max) {
			throw new IllegalArgumentException("value " + value + " out of range for type " + valueType);
		}
		this.valueType = valueType;
		this.longValue = value;
	}

	/** A URL, UUID or STRING, or a wide integer held as big-endian bytes (8 or 16 of them). */
	public DataElement(int valueType, Object value) {
		boolean ok;
		switch (valueType) {
			case URL :
			case STRING : ok = value instanceof String; break;
			case UUID : ok = value instanceof UUID; break;
			// The byte length must match exactly; a 9-byte array for U_INT_8 is refused.
			case U_INT_8 : ok = value instanceof byte[] && ((byte[]) value).length == 8; break;
			case U_INT_16 :
			case INT_16 : ok = value instanceof byte[] && ((byte[]) value).length == 16; break;
			default : ok = false;
		}
		if (!ok) {
			throw new IllegalArgumentException("value does not fit type " + valueType);
		}
		this.valueType = valueType;
		// Byte arrays are copied on the way in and in getValue, so later changes to either array
		// do not reach the stored value.
		this.value = value instanceof byte[] ? ((byte[]) value).clone() : value;
	}

	public int getDataType() {
		return valueType;
	}

	public long getLong() {
		switch (valueType) {
			case U_INT_1 : case U_INT_2 : case U_INT_4 :
			case INT_1 : case INT_2 : case INT_4 : case INT_8 :
				return longValue;
			default :
				throw new ClassCastException("not an integer: type " + valueType);
		}
	}

	public boolean getBoolean() {
		if (valueType != BOOL) {
			throw new ClassCastException("not a boolean: type " + valueType);
		}
		return boolValue;
	}

	/**
	 * An Enumeration of the elements of a sequence or alternative, a copy of the bytes of a wide
	 * integer, the String of a STRING or URL, or the UUID.
	 */
	public Object getValue() {
		// value is null for NULL, BOOL and long-held integers, so each of these throws here.
		if (value == null) {
			throw new ClassCastException("no object value: type " + valueType);
		}
		if (value instanceof Vector) {
			// Sequences give an Enumeration over the stored Vector itself, not over a copy.
			return ((Vector) value).elements();
		}
		return value instanceof byte[] ? ((byte[]) value).clone() : value;
	}

	public void addElement(DataElement elem) {
		if (elem == null) {
			throw new NullPointerException("elem");
		}
		sequence().addElement(elem);
	}

	public int getSize() {
		return sequence().size();
	}

	/**
	 * Shared by addElement and getSize. It throws for every type except DATSEQ and DATALT.
	 */
	private Vector sequence() {
		if (valueType != DATSEQ && valueType != DATALT) {
			throw new ClassCastException("not a sequence: type " + valueType);
		}
		return (Vector) value;
	}

	public String toString() {
		switch (valueType) {
			case NULL : return "NULL";
			case BOOL : return "BOOL " + boolValue;
			case DATSEQ : case DATALT :
				StringBuffer sb = new StringBuffer(valueType == DATSEQ ? "DATSEQ {" : "DATALT {");
				// Each child prints through its own toString, so nesting recurses: a DATSEQ
				// holding BOOL true and an empty DATSEQ prints "DATSEQ { BOOL true DATSEQ { } }".
				for (Enumeration e = (Enumeration) getValue(); e.hasMoreElements();) {
					sb.append(' ').append(e.nextElement());
				}
				return sb.append(" }").toString();
			default :
				// With no object value, the element is a long-held integer; U_INT_1 holding 5
				// prints "type 8 5".
				if (value == null) {
					return "type " + valueType + " " + longValue;
				}
				if (value instanceof byte[]) {
					// Each byte becomes two uppercase hex digits; masking with 0xFF turns byte -1
					// into 255, printed "FF", not a sign-extended value.
					StringBuffer hex = new StringBuffer("type " + valueType + " 0x");
					for (byte b : (byte[]) value) {
						hex.append(String.format("%02X", b & 0xFF));
					}
					return hex.toString();
				}
				return "type " + valueType + " " + value;
		}
	}
}
