package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;

/**
 * Serves a GET request. onGet runs on a ServerThread while this thread sends the queued response
 * headers in continue packets and reads each next client packet.
 */
final public class ObexGetHandler extends ServerRequest {
    private boolean pending;

    public ObexGetHandler(HeaderSetImpl headers, boolean pending) {
        super(headers);
        this.pending = pending;
    }

    public void handle(ServerRequestHandler handler, ConnectionHolder connection) throws IOException {
        AuthenticatingOperation operation = new AuthenticatingOperation(connection.getAuthenticator());

        ServerThread thread = new ServerThread();
        InputStream receiveStream = connection.getInputStream();
        OutputStream outputStream = connection.getOutputStream();
        ObexPacketWriter writer = new ObexPacketWriter(connection.getPeerMaxPacketSize(), outputStream);

        HeaderSetImpl requestHeaders = this.headers;
        ObexHeaderSet responseHeaders = operation.getOutgoingHeaders();

        // The response header set is also the lock that GetCommand notifies. The wait below
        // therefore wakes both when headers are queued and when onGet returns.
        GetCommand getCommand = new GetCommand(operation, responseHeaders);

        thread.serve(getCommand, handler);

        do {
            // attach the request headers to the operation
            operation.setRequestHeaders(requestHeaders);
            
            synchronized (responseHeaders) {
                // Wait for the body or end of body headers
                if (pending) {
                    // While the client's request is pending, wait until there is something to send
                    // or onGet has finished.
                    while (!getCommand.isDone() && responseHeaders.hasNoHeaders()) {
                        try {
                            responseHeaders.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The API has completed, so there is no more data to send.
                if (getCommand.isDone() && responseHeaders.hasNoHeaders()) {
                    break;
                }
                
                // Send the headers in a continue (0x90) message
                this.respond(144, writer, handler, responseHeaders);
                // Wakes threads waiting on the header set after its contents were sent.
                responseHeaders.notifyAll();
            }
            
            Packet request = Packet.read(receiveStream);
            int opcode = request.getOpcode();
            
            // 0xFF: the client has asked us to abort the operation
            if (opcode == 255) {
                operation.setRequestHeaders(new HeaderSetImpl(request.getBody()));
                synchronized (responseHeaders) {
                    // respond with OK (0xA0)
                    this.respond(ResponseCodes.OBEX_HTTP_OK, writer, handler, responseHeaders);
                }
                operation.close();
                return;
            }
            
            ServerRequest response = ServerRequest.fromPacket(request);
            // Any other request during a GET is a protocol error, which ends the session.
            Preconditions.failIf(!(response instanceof ObexGetHandler), "GET packet expected");

            requestHeaders = response.headers;
            // The client's next packet is another GET request, and pending is taken from it.
            pending = ((ObexGetHandler)response).pending;
        } while (true);
        
        // The operation has finished; default to internal server error (0xD0)
        int responseCode = ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
            
        try {
            // If the wait is interrupted, the code stays 208.
            responseCode = ObexResponseCodes.toValidResponseCode(thread.awaitResult());
        } catch (InterruptedException ignore) {
            // The response code is already handled
        } 
        
        // Send the final parts of the response
        respond(responseCode, writer, handler, responseHeaders);
    }

    class GetCommand implements RequestAction {
        private Operation operation;

        private Object lock;

        /**
         * Written under the header-set lock and read by handle while it holds that same lock.
         */
        private boolean done;

        public GetCommand(Operation operation, Object lock) {
            this.done = false;
            this.operation = operation;
            this.lock = lock;
        }

        public int execute(ServerRequestHandler callback) {
            // Call their API
            int response = callback.onGet(operation);

            synchronized (lock) {
                done = true;
                lock.notifyAll();
            }

            return response;
        }

        public boolean isDone() {
            return done;
        }
    }
}
