package unnamed;

public abstract class PacketType {
	private int type;

	public PacketType(final int type) {
		this.type = type;
	}

	/**
	 * Returns a {@link ServerRequest} if opcode matches, else null.
	 * 
	 * @param opcode the opcode of the packet.
	 * @param data the packet data.
	 * @param flag passed on to parse.
	 */
	public ServerRequest parseIfMatches(final int opcode, final byte[] data,
			final boolean flag) {

		// Returns null on no match, so callers can try each handler in turn.
		return matches(opcode) ? parse(data, flag) : null;
	}

	/**
	 * Is this class the handler for the opcode?
	 */
	public boolean matches(final int opcode) {
		// Exact equality by default; subclasses may widen the match.
		return opcode == type;
	}

	/**
	 * Build a {@link ServerRequest} from the given initial data.
	 */
	public abstract ServerRequest parse(byte[] initial, boolean finalPacket);

}
