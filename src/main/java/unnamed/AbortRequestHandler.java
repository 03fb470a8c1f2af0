package unnamed;

public final class AbortRequestHandler extends PacketType {
	public AbortRequestHandler() {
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
