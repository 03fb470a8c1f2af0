package unnamed;

public class PacketBase extends Packet {

	private int credits = 16;

	/**
	 * 0xFFFF when the microedition.configuration property is absent, 0x0400 when it is present.
	 */
	public static final int defaultMtu = (System
			.getProperty("microedition.configuration") == null) ? 0xFFFF
			: 0x0400;

	/** Create new packet of the specified type */
	public PacketBase(final int type, final byte[] data) {
		super(type, data);

	}

	public PacketBase(final byte[] data) {
		super(128, data);

	}

	/** set initial number of credits for this end */
	public void setCredits(final int credits) {
		this.credits = credits;
	}

	/** get header bytes: credits, a zero byte and the default MTU */
	public byte[] getHeaderBytes() {
		// Example: 16 credits with MTU 0x0400 gives {0x10, 0x00, 0x04, 0x00}; credits above 255
		// keep only their low byte.
		final byte[] contents = new byte[4];

		contents[0] = (byte) (credits & 0xFF);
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
