package javax.bluetooth;

/**
 * A universally unique identifier. A 16- or 32-bit UUID stands for the 128-bit UUID made by
 * adding it to the Bluetooth base UUID 00000000-0000-1000-8000-00805F9B34FB, and equals it.
 */
public class UUID {

	private static final long BASE_LOW = 0x800000805F9B34FBL;
	private static final long BASE_HIGH = 0x0000000000001000L;

	private long high;
	private long low;

	public UUID(long uuidValue) {
		if (uuidValue < 0 || uuidValue > 0xFFFFFFFFL) {
			throw new IllegalArgumentException("uuidValue out of range: " + uuidValue);
		}
		high = BASE_HIGH | (uuidValue << 32);
		low = BASE_LOW;
	}

	public UUID(String uuidValue, boolean shortUUID) {
		int length = uuidValue.length();
		if (length == 0 || length > (shortUUID ? 8 : 32)) {
			throw new IllegalArgumentException("bad UUID length: " + uuidValue);
		}
		for (int i = 0; i < length; i++) {
			if (Character.digit(uuidValue.charAt(i), 16) < 0) {
				throw new NumberFormatException("not a hex UUID: " + uuidValue);
			}
		}
		if (shortUUID) {
			high = BASE_HIGH | (Long.parseLong(uuidValue, 16) << 32);
			low = BASE_LOW;
		} else {
			String padded = "00000000000000000000000000000000".substring(length) + uuidValue;
			high = Long.parseUnsignedLong(padded.substring(0, 16), 16);
			low = Long.parseUnsignedLong(padded.substring(16), 16);
		}
	}

	/** The 128-bit value as 32 hex digits. */
	public String toString() {
		return String.format("%016X%016X", high, low);
	}

	public boolean equals(Object value) {
		return value instanceof UUID && ((UUID) value).high == high && ((UUID) value).low == low;
	}

	public int hashCode() {
		return (int) (high ^ (high >>> 32) ^ low ^ (low >>> 32));
	}
}
