/*
 * Runs a server-side PUT exchange. It loops over incoming packets, starts the application's onPut
 * on a ServerThread once a packet carries body data, and answers each non-final packet with 0x90
 * before reading the next. On the final packet it sends the thread's result, or the result of
 * onDelete if no body ever arrived. A packet with opcode 0xff instead ends the loop with an OK
 * reply and closes the operation.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;

public final class PutOperation extends ServerRequest {
  
  private boolean finalPacket;
  
  public PutOperation(final HeaderSetImpl hs, final boolean isFinal) {
    super(hs);
    finalPacket = isFinal;
  }
  
  public void handle(final ServerRequestHandler srh, final ConnectionHolder c)
                                                       throws IOException {
    final AuthenticatingOperation op = new AuthenticatingOperation(c.getAuthenticator());
    ServerThread st = null;
    final InputStream in = c.getInputStream();
    final OutputStream out = c.getOutputStream();
    final ObexPacketWriter obw = new ObexPacketWriter(c.getPeerMaxPacketSize(), out);
    
    ObexHeaderSet hs = headers;
    final ObexHeaderSet extra = op.getOutgoingHeaders();

    while(true) {
      // The handler is started once the client sends body data.
      final boolean perform = (hs.getHeaderValue(ObexHeaderSet.BODY) != null)
               || (hs.getHeaderValue(ObexHeaderSet.END_OF_BODY) != null);

      op.setRequestHeaders(hs);
      
      // The st null check starts onPut only once. Later packets only refresh op's request headers.
      if(st == null && perform) {
        st = new ServerThread();
        st.serve(new PutCommand(op), srh);
      }

      if(finalPacket) { // final packet: send the handler's response
        int respCode;

        if(st == null) { // no body sent by client
          final HeaderSetImpl tmp = new HeaderSetImpl();
          // A final packet with no body goes to onDelete, and its reply headers are sent through
          // op.
          respCode = srh.onDelete(op.getReceivedHeaders(), tmp);
          op.sendHeaders(tmp);
        }
        else {
          // awaitResult blocks until onPut returns. An unknown code from it is turned into 0xd0.
          try {
            respCode = ObexResponseCodes.toValidResponseCode(
              st.awaitResult()
            );
          }
          catch(final InterruptedException e) {
            respCode = ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
          }
        }
        
        // send response
        respond(respCode, obw, srh, extra);
        break;
      }
      else {
        // Locking extra serialises this reply with any other code synchronising on the same
        // outgoing header set.
        synchronized(extra) {
          respond(0x90, obw, srh, extra);
        }

        Packet p = Packet.read(in);
      
        if(p.getOpcode() == 0xff) { // end of operation
          op.setReceivedHeaders(new HeaderSetImpl(p.getBody()));
          
          synchronized(extra) {
            respond(ResponseCodes.OBEX_HTTP_OK, obw, srh, extra);
          }

          finalPacket = true;
          op.close();
          break;
        }
        else {
          final ServerRequest sr = ServerRequest.fromPacket(p);
          hs = sr.headers;
          
          // Only a following PUT packet updates finalPacket. Any other request type supplies
          // headers and keeps the previous flag.
          if(sr instanceof PutOperation) {
            final PutOperation po = (PutOperation)sr;
            finalPacket = po.finalPacket;
          }
        }
      }
    } // while
 }
  
  /**
   * Wraps op so ServerThread can pass it to the application's onPut.
   */
  class PutCommand implements RequestAction {
  	
  	private Operation operation;
  	
  	public PutCommand(final Operation op) {
  		this.operation = op;
  	}
  	public int execute(final ServerRequestHandler srh) {
  		return srh.onPut(operation);
  	}
  	
  }
  
}
