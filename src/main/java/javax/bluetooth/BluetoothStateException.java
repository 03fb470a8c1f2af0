package javax.bluetooth;

import java.io.IOException;

/** Thrown when the device cannot do a request in its current state. */
public class BluetoothStateException extends IOException {

	public BluetoothStateException() {
	}

	public BluetoothStateException(String msg) {
		super(msg);
	}
}
