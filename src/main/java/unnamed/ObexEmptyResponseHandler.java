package unnamed;

import java.io.IOException;

import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;

/**
 * OBEX request handler that answers with an empty response.
 */
public final class ObexEmptyResponseHandler extends ServerRequest
{
	/** Never changes, so we just return this */
	public static final byte[] emptyBody = new byte[0];
	
	/**
	 * Implements an empty OBEX response 
	 */
	public ObexEmptyResponseHandler()
	{
		// No argument is passed to the base, and this handler reads nothing from it.
		super(null);
	}
	
	/**
	 * Write the empty response.
	 * @param serverHandler 
	 * @param connection 
	 * @throws IOException if the response cannot be sent
	 */
	public void handle(ServerRequestHandler serverHandler, ConnectionHolder connection) throws IOException
	{
		// The shared empty array is reused for every reply, so the response carries no headers.
		Packet response = new Packet(ResponseCodes.OBEX_HTTP_BAD_REQUEST, emptyBody);
		response.write(connection.getOutputStream());
	}
}
