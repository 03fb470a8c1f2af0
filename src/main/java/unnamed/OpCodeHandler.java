package unnamed;

public final class OpCodeHandler extends PacketType {
	public OpCodeHandler() {
		// Every packet of this type is parsed into a DisconnectRequest, whatever the value of
		// isFinalPacket.
		super(129);
	}

	public ServerRequest parse(byte[] headers, boolean isFinalPacket) {
		return new DisconnectRequest(new HeaderSetImpl(headers));
	}
}
