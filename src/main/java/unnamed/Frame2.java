package unnamed;

public class Frame2 {

	private int length;
	private int type;
	private byte[] payload;

	public Frame2(byte[] data) {
		// Bytes 2 and 3 hold the length big-endian and byte 1 is skipped: {t, x, 0x01, 0x02} gives
		// 258. Needs at least 4 bytes.
		length = (data[3] & 0xFF) + ((data[2] & 0xFF) << 8);
		// The byte is sign-extended, so 0x85 reads as -123.
		type = data[0];

		payload = new byte[data.length - 4];
		System.arraycopy(data, 4, payload, 0, payload.length);
	}

	public int getLength() {
		return length;
	}

	public int getType() {
		return type;
	}

	public byte[] getPayload() {
		return payload;
	}
}
