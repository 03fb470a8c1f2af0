/*
 * Packet handler for code 129 that wraps each packet's raw headers in a DisconnectRequest.
 */
package unnamed;

public final class DisconnectRequestHandler extends PacketType {
	public DisconnectRequestHandler() {
		super(129);
	}

	public ServerRequest parse(byte[] headers, boolean isFinalPacket) {
		return new DisconnectRequest(new HeaderSetImpl(headers));
	}
}
