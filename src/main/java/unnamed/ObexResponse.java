package unnamed;

/**
 * This class represents the OBEX frame returned from a server, together
 * with its response code.
 */
public final class ObexResponse extends ObexHeaderSet
{
	private int responseCode;

	/**
	 * Decode an OBEX packet.
	 *
	 * @param base OBEX packet to decode
	 */
	public ObexResponse(Packet base)
	{
		// The opcode becomes the response code; the body is parsed as headers.
		this(base.getOpcode(), base.getBody());
	}

	/**
	 * Create an ObexResponse from a response code and the header bytes.
	 *
	 * @param responseCode response code received from the server
	 * @param body encoded headers
	 */
	public ObexResponse(int responseCode, byte[] body)
	{
		// The headers are parsed from offset 0 of the body. The response code is not part of the
		// body, so it is kept separately.
		super(body, 0);
		this.responseCode = responseCode;
	}

	/**
	 * Gets the response code received from the server.
	 *
	 * @return the response code received from the server
	 */
	public int getResponseCode()
	{
		return this.responseCode;
	}

	/**
	 * Set the responseCode.
	 *
	 * @param responseCode the new response code
	 */
	public void setResponseCode(int responseCode)
	{
		this.responseCode = responseCode;
	}
}
