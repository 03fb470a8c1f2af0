package unnamed;

public class ConnectPacket extends Packet {

	private int version = 16;

	/**
	 * 0xFFFF when the microedition.configuration property is absent, 0x0400 when it is present.
	 */
	public static final int defaultMtu = (System
			.getProperty("microedition.configuration") == null) ? 0xFFFF
			: 0x0400;

	/** Create new packet of the specified type */
	public ConnectPacket(final int type, final byte[] data) {
		super(type, data);

	}

	public ConnectPacket(final byte[] data) {
		super(128, data);

	}

	/** set the OBEX version sent from this end */
	public void setVersion(final int version) {
		this.version = version;
	}

	/** get header bytes: version, a zero flags byte and the default MTU */
	public byte[] getHeaderBytes() {
		// Example: version 16 with MTU 0x0400 gives {0x10, 0x00, 0x04, 0x00}; a version above 255
		// keeps only its low byte.
		final byte[] contents = new byte[4];

		contents[0] = (byte) (version & 0xFF);
		contents[1] = 0;
		contents[2] = (byte) (defaultMtu / 256);
		contents[3] = (byte) (defaultMtu & 0xFF);

		return contents;
	}

	/** get default MTU */
	public static int getDefaultMtu() {
		return defaultMtu;
	}
}
