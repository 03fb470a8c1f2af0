package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.StreamConnection;
import javax.obex.Authenticator;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;

/**
 * This class implements the client side of the OBEX connection. Specifically,
 * it implements the Client Session and OBEX Operations APIs.
 */
public final class ObexClientSession implements ClientSession, LowerLayerProvider
{
	/** Required for connecting and knowing if the connection has been closed */
	public ConnectionHolder transport;

	/** ObexOutputStream that allows us to write OBEX data over the stream */
	public OutputStream outputStream;
	
	/** ObexInputStream that allows us to receive OBEX data from over the stream */
	public InputStream inputStream;

	/** Connection ID sent with requests; -1 if none has been set */
	public long connectionId = -1L;

	/** Holds true if the current session is connected */
	public boolean connected = false;
	
	/** Since only one operation on a client at a time is allowed, we track it here */
	public Operation currentOperation = null;
	
	/** True if close was called on this object */
	public boolean closed = false;
	
	/**
	 * Create a new ClientSession.
	 *
	 * @param connection underlying transport link
	 * @throws IOException if the underlying connection is broken
	 */
	public ObexClientSession(StreamConnection connection) throws IOException
	{
		// The streams are fetched once here and reused by every request on this session.
		this.transport = new ConnectionHolder(connection);

		this.outputStream = this.transport.getOutputStream();
		this.inputStream = this.transport.getInputStream();
	}

	/**
	 * Set the Authenticator of this ObexClientSession.
	 *
	 * @param authenticator to use for this ObexClientSession
	 */
	public void setAuthenticator(Authenticator authenticator)
	{
		Preconditions.checkNotNull(authenticator);

		this.transport.setAuthenticator(authenticator);
	}

	/**
	 * Create a new HeaderSet object that can be passed to the connect() method.
	 *
	 * @return a HeaderSet object that can be used to store authentication information
	 */
	public HeaderSet createHeaderSet()
	{
		return new HeaderSetImpl();
	}

	/**
	 * Set the connection ID of the ObexClientSession.
	 *
	 * @param connectionId connection ID
	 */
	public void setConnectionID(long connectionId)
	{
		// reject ids outside the unsigned 32-bit range
		Preconditions.rejectArgumentIf(connectionId < 0L || connectionId > 0xffffffffL);

		// -1 means unset; applyConnectionId adds no header while the value is -1.
		this.connectionId = connectionId;
	}

	/**
	 * Retrieve the connection ID associated with the OBEX connection.
	 *
	 * @return the connection ID (returns -1 if a connection ID hasn't been set)
	 */
	public long getConnectionID()
	{
		return this.connectionId;
	}

	/**
	 * Create an OBEX session with the server and connect the ObexClientSession to
	 * the server.
	 *
	 * @param headers information to send to the server
	 * @return information returned from the server
	 * @throws IOException if the exchange with the server fails
	 */
	public HeaderSet connect(HeaderSet headers) throws IOException
	{
		// confirm that we're not already connected
		Preconditions.rejectArgumentIf(headers != null && !(headers instanceof ObexHeaderSet));
		Preconditions.failIf(this.connected, "already connected");
		
		// cast the headers to the HeaderSetImpl
		ObexHeaderSet headerSet = (HeaderSetImpl) headers;

		// create a new headerset if the argument is null
		if (headerSet == null)
		{
			// The same header set is used for the first request and for any authenticated retry.
			headerSet = new HeaderSetImpl();
		}

		// send the headers to the server
		Packet connectRequest = new ConnectPacket(headerSet.encodeHeaders());

		// set the default packet size before the initial request
		this.transport.setMaxPacketSize(ConnectPacket.getDefaultMtu());

		// write the initial packet to the device
		connectRequest.write(this.outputStream);

		// read the server response
		Packet connectResponse = Packet.read(this.inputStream);
		// The response opcode is the response code. The body is parsed as a frame whose payload
		// holds the headers.
		int responseCode = connectResponse.getOpcode();
		ConnectResponseFields connectResponseFrame = new ConnectResponseFields(connectResponse.getBody());
		ObexResponse result = new ObexResponse(responseCode, connectResponseFrame.getPayload());

		// check if the server is authentication
		if (responseCode == ResponseCodes.OBEX_HTTP_UNAUTHORIZED)
		{
			// This adds the challenge response into headerSet, so re-encoding that set makes the
			// retry carry it. Only one retry is made.
			boolean isResponseValid = ObexAuth.addChallengeResponse(
					this.transport.getAuthenticator(), 
					result,
					headerSet);

			if (isResponseValid)
			{
				// we're requesting to be authenticated, so send the authentication challenge
				connectRequest = new ConnectPacket(headerSet.encodeHeaders());

				connectRequest.write(this.outputStream);

				connectResponse = Packet.read(this.inputStream);
				responseCode = connectResponse.getOpcode();

				// if the response is another authentication error, throw an exception
				Preconditions.failIf(responseCode == ResponseCodes.OBEX_HTTP_UNAUTHORIZED,
						"authentication failure");

				// The frame is parsed again so the maximum packet length and version stored below
				// come from the second response.
				connectResponseFrame = new ConnectResponseFields(connectResponse.getBody());
				result = new ObexResponse(responseCode, connectResponseFrame.getPayload());
			}
		}

		Preconditions.failIf(ObexAuth.authResponseFails(this.transport.getAuthenticator(), result),
				"authentication failure");

		// we have successfully connected to the server
		if (responseCode == ResponseCodes.OBEX_HTTP_OK)
		{
			// State changes only on OK. Any other code is returned to the caller with the session
			// still unconnected.
			this.connected = true;
			this.transport.setPeerMaxPacketSize(connectResponseFrame.getMaxPacketLength());
			this.transport.setPeerVersion(connectResponseFrame.getVersion());
		}

		return result;
	}

	 /**
	  * Disconnect from the OBEX server.
	  *
	  * @param headers 
	  * @return information returned from the server
	  * @throws IOException 
	  */
	public synchronized HeaderSet disconnect(HeaderSet headers) throws IOException
	{
		Preconditions.failIf(this.currentOperation != null, "operation in progress");
		Preconditions.rejectArgumentIf(headers != null && !(headers instanceof ObexHeaderSet));
		Preconditions.failIf(!this.connected, "not connected");
		
		ObexHeaderSet headerSet = (HeaderSetImpl) headers;
		if (headerSet == null)
		{
			headerSet = new HeaderSetImpl();
		}

		// The connection id header is added here unless a TARGET header is present.
		this.applyConnectionId(headerSet);
		
		Packet disconnectRequest = new Packet(
				129, 
				headerSet.encodeHeaders(),
				this.transport.getPeerMaxPacketSize());

		disconnectRequest.write(this.outputStream);

		// The flag is cleared before the reply is read, so it stays cleared even if reading fails.
		this.connected = false;
		return new ObexResponse(Packet.read(this.inputStream));
	}

	/**
	 * Change the current directory on the server.
	 *
	 * @param headers the headers to send; if null, an empty header set is used
	 * @param backup if true, the new path should be relative to the current path
	 * @param create if true, the new path will attempt to be created if it does not
	 * already exist
	 * @return the headers returned by the server
	 * @throws IOException if a failure occurs in the connection between the client
	 * and the server
	 */
	public synchronized HeaderSet setPath(HeaderSet headers, boolean backup, boolean create) throws IOException
	{
		Preconditions.failIf(this.currentOperation != null, "operation in progress");
		Preconditions.rejectArgumentIf(headers != null && !(headers instanceof ObexHeaderSet));
		Preconditions.failIf(!this.connected, "not connected");
		
		// create a headerset if the one passed in is null
		HeaderSetImpl headerSet = (HeaderSetImpl) headers;
		if (headerSet == null)
		{
			headerSet = (HeaderSetImpl) createHeaderSet();
		}
		this.applyConnectionId(headerSet);

		// build the setpath packet
		SetPathPacket setPathRequest = new SetPathPacket(headerSet, backup, create, transport.getPeerMaxPacketSize());

		// write it to the stream
		setPathRequest.write(this.outputStream);

		// read the response
		Packet responsePacket = Packet.read(this.inputStream);
		ObexResponse result = new ObexResponse(responsePacket);

		// handle server authentication (optional)
		if (result.getResponseCode() == ResponseCodes.OBEX_HTTP_UNAUTHORIZED &&
				ObexAuth.addChallengeResponse(this.transport.getAuthenticator(), result, headerSet))
		{
			// we're requesting to be authenticated, so send the authentication challenge
			setPathRequest = new SetPathPacket(headerSet, backup, create, transport.getPeerMaxPacketSize());
			// The retry is rebuilt from the same header set with the same backup and create flags,
			// so it carries the challenge response.
			setPathRequest.write(this.outputStream);

			responsePacket = Packet.read(this.inputStream);
			Preconditions.failIf(responsePacket.getOpcode() == ResponseCodes.OBEX_HTTP_UNAUTHORIZED,
					"authentication failure");
			result = new ObexResponse(responsePacket);
		}

		Preconditions.failIf(ObexAuth.authResponseFails(this.transport.getAuthenticator(), result),
				"authentication failure");
		return result;
	}

	/**
	 * Start a GET operation with the given headers.
	 *
	 * @param headers the headers to send to the server; if null, an empty header set is used
	 * @return the Operation for this request
	 * @throws IOException if there are problems building the Operation
	 * @see Operation
	 */
	public synchronized Operation get(HeaderSet headers) throws IOException
	{
		Preconditions.failIf(this.currentOperation != null, "operation in progress");
		Preconditions.failIf(!this.connected, "not connected");
		Preconditions.rejectArgumentIf(headers != null && !(headers instanceof ObexHeaderSet));	
		
		// validate and cast the argument
		ObexHeaderSet headerSet = (ObexHeaderSet) headers;
		if (headerSet == null)
		{
			headerSet = (HeaderSetImpl) createHeaderSet();
		}

		this.applyConnectionId(headerSet);
		
		// The operation stays current until it calls operationFinished().
		this.currentOperation = new ClientGetOperation(this, this.transport, headerSet);
		return this.currentOperation;
	}

	/**
	 * Performs a delete as a PUT operation that is closed immediately.
	 */
	public synchronized HeaderSet delete(HeaderSet headers) throws IOException
	{
		// put() always creates a ClientPutOperation, so the cast holds. Closing straight away
		// sends the request without a body, and the reply is awaited after the close.
		ClientPutOperation putOperation = (ClientPutOperation) put(headers);
		putOperation.close();
		return putOperation.awaitReceivedHeaders();
	}

	/**
	 * Start a PUT operation with the given headers.
	 *
	 * @param headers the headers to send to the server; if <code>null</code> then
	 * an empty header set is used
	 * @return the Operation for this request
	 * @throws IOException if an OBEX error occurs on the connection to the server
	 */
	public synchronized Operation put(HeaderSet headers) throws IOException
	{
		Preconditions.failIf(this.currentOperation != null, "operation in progress");
		Preconditions.failIf(!this.connected, "not connected");
		Preconditions.rejectArgumentIf(headers != null && !(headers instanceof ObexHeaderSet));	
		
		// validate and cast the argument
		ObexHeaderSet headerSet = (ObexHeaderSet) headers;
		if (headerSet == null)
		{
			headerSet = (HeaderSetImpl) createHeaderSet();
		}

		this.applyConnectionId(headerSet);
		this.currentOperation = new ClientPutOperation(this, this.transport, headerSet);
		return this.currentOperation;
	}

	/**
	 * Add the connection ID header if a connection ID is set and no
	 * target header is present.
	 *
	 * @param headers 
	 */
	private void applyConnectionId(ObexHeaderSet headers)
	{
		// Applied only when an id is set and no TARGET header is present.
		if ((this.connectionId != -1L) && 
				(headers.getHeaderValue(ObexHeaderSet.TARGET) == null))
		{
			// The id is stored boxed as a Long.
			headers.setRawHeader(ObexHeaderSet.CONNECTION_ID, new Long(this.connectionId));
		}
	}

	/**
	 * Close the OBEX session.
	 *
	 * @throws IOException if a break in the connection occurs
	 */
	public synchronized void close() throws IOException
	{
		if (!this.closed)
		{
			// The flag is set only after the transport closes, so a close that throws can be tried
			// again.
			this.transport.close();
			this.closed = true;
		}
	}

	/**
	 * @return true the connection is closed; otherwise return false
	 */
	public boolean isClosed()
	{
		return this.closed;
	}

	/**
	 * Get the underlying Connection object.
	 * @return the lower layer
	 */
	public Connection getLowerLayer()
	{
		return this.transport.getConnection();
	}

	/**
	 * Callback function when operation ends, then this ClientSession can start other
	 * Operation.
	 */
	public void operationFinished()
	{
		// This clears the current operation so the session can start its next one.
		this.currentOperation = null;
	}
}
