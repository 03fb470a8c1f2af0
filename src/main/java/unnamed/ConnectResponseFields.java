package unnamed;

public class ConnectResponseFields {

	private int maxPacketLength;
	private int version;
	private byte[] payload;

	public ConnectResponseFields(byte[] data) {
		// Bytes 2 and 3 hold the maximum packet length big-endian and byte 1 is skipped: {v, x, 0x01,
		// 0x02} gives 258. Needs at least 4 bytes.
		maxPacketLength = (data[3] & 0xFF) + ((data[2] & 0xFF) << 8);
		// The byte is sign-extended, so 0x85 reads as -123.
		version = data[0];

		payload = new byte[data.length - 4];
		System.arraycopy(data, 4, payload, 0, payload.length);
	}

	public int getMaxPacketLength() {
		return maxPacketLength;
	}

	public int getVersion() {
		return version;
	}

	public byte[] getPayload() {
		return payload;
	}
}
