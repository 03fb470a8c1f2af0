package unnamed;

public final class WildcardHandler extends PacketType {
	public WildcardHandler() {
		super(255);
	}

	/**
	 * The packet is ignored; every call returns a new empty response handler.
	 */
	public ServerRequest parse(final byte[] initial, final boolean finalBit) {
		/* the packet contents are not used */
		return new ObexEmptyResponseHandler();
	}
}
