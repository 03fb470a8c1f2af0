/*
 * Turns set-path packets (opcode 133) into a SetPathOperation.
 */
package unnamed;

public final class SetPathRequestHandler extends PacketType {
	public SetPathRequestHandler() {
		super(133);
	}

	public ServerRequest parse(final byte[] initial, final boolean finalBit) {
		// Headers begin after the flags prolog, whose length is skipped.
		final int prologLength = SetPathOperation.getFlagsLength();
		final HeaderSetImpl headers = new HeaderSetImpl(initial, prologLength);
		return new SetPathOperation(headers, initial);
	}
}
