package unnamed;

/**
 * State and control of a service search.
 */
public interface ServiceSearchTransaction {
  /**
   *  Gets the transaction ID.
   *
   *  @return the ID of the search
   *
   */
  public int getTransactionId();
  
  /**
   *  Cancels the search.
   *
   *  @return true if the search was cancelled
   * 	
   */
  public boolean cancel();
  
  /**
   *  Checks if the search has been cancelled.
   *  
   *  @return true if the search has been cancelled, false otherwise
   */
  public boolean isCancelled();
  
  /**
   *  Starts the search. 
   *  Whether the result is blocking or not is implementation dependent.
   *   
   */
  public void start();
  
}
