/*
 * Turns put packets into a PutOperation holding their headers and final flag.
 */
package unnamed;

public final class PutRequestHandler extends PacketType {
	public PutRequestHandler() {
		super(2);
	}

	public boolean matches(final int opcode) {
		// Masking off 0x80 lets both 0x02 and 0x82 match.
		return (opcode & ~0x80) == 2;
	}

	public ServerRequest parse(final byte[] initial, final boolean finalBit) {
		return new PutOperation(new HeaderSetImpl(initial), finalBit);
	}
}
