package unnamed;

/**
 * Generic activity state representation.
 */
public interface ConnectionState {
  /**
   *  Gets the connection state.
   *
   *  @return the state of the connection
   *
   */
  public int getTransactionId();
  
  /**
   *  Checks if the connection is active.
   *
   *  @return true if the connection is currently active, false otherwise
   * 	
   */
  public boolean isActive();
  
  /**
   *  Checks if the connection is inactive and ready to be activated.
   *  
   *  @return true if the connection is currently inactive, false otherwise
   */
  public boolean isReady();
  
  /**
   *  Starts the connection. 
   *  Whether the result is blocking or not is implementation dependent.
   *   
   */
  public void start();
  
}
