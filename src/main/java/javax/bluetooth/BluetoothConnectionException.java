package javax.bluetooth;

import java.io.IOException;

/**
 * Thrown when a Bluetooth connection (L2CAP, RFCOMM or OBEX over RFCOMM) cannot be made; the
 * status says why.
 */
public class BluetoothConnectionException extends IOException {

	public static final int UNKNOWN_PSM = 1;
	public static final int SECURITY_BLOCK = 2;
	public static final int NO_RESOURCES = 3;
	public static final int FAILED_NOINFO = 4;
	public static final int TIMEOUT = 5;
	public static final int UNACCEPTABLE_PARAMS = 6;

	private int status;

	public BluetoothConnectionException(int error) {
		this(error, null);
	}

	public BluetoothConnectionException(int error, String msg) {
		super(msg);
		if (error < UNKNOWN_PSM || error > UNACCEPTABLE_PARAMS) {
			throw new IllegalArgumentException("status " + error);
		}
		status = error;
	}

	public int getStatus() {
		return status;
	}
}
