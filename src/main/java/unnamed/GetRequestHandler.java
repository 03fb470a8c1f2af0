package unnamed;

/**
 * Resolves {@code GET} requests. 
 */
public final class GetRequestHandler extends PacketType {
    
    public GetRequestHandler() { 
        super(3); }

    /**
     * Checks if the opcode matches.
     * 
     * @param opcode the opcode to match
     * @return true if opcodes match
     * 
     * @see unnamed.PacketType#matches
     */
    @Override
    public boolean matches(int opcode) {
        return (opcode & ~0x80) == 3;
    }

    /**
     * Parses GET request.
     * 
     * @param body byte[] to parse
     * @param useExtHeader passed on to the created request
     * @return ServerRequest wrapping the request
     * 
     * 
     * @see unnamed.PacketType#parse
     */
    @Override
    public ServerRequest parse(byte[] body, boolean useExtHeader) {
        return new ObexGetHandler(new HeaderSetImpl(body), useExtHeader);
    }
}
