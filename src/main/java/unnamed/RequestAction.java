package unnamed;

import javax.obex.ServerRequestHandler;

/**
 *  Defines an operation that is to be invoked asynchronously.
 *  The {@link #execute(ServerRequestHandler) execute()} method is to be
 *  invoked with a {@link javax.obex.ServerRequestHandler ServerRequestHandler}
 *  instance as the parameter.
 */
public interface RequestAction {

  /**
   *  The application defined method that is called asynchronously.
   *
   *  @param srh    the request handler provided by the application
   *  @return the appropriate response code
   */
  int execute(ServerRequestHandler srh);
}
