/*
 * Supplies one shared factory that builds L2CAP client connections and server-side connection
 * notifiers by handing the given settings to the stack's implementation classes. Callers reach it
 * only through getInstance, which creates the single instance lazily under a lock, so every caller
 * gets the same object.
 */
package unnamed;

import com.soltaren.impronto.impl.L2CAPConnectionImpl;
import com.soltaren.impronto.impl.L2CAPConnectionNotifierImpl;

import java.io.IOException;

public final class L2capStackFactory extends L2capRegistry {
    
    /**
     * Created on the first getInstance call and kept for the life of the class.
     */
    private static L2capStackFactory instance = null;
    /**
     * Guards creation so that concurrent first calls cannot build two instances.
     */
    private static Object LOCK = new Object();

    private L2capStackFactory() {
    }


    public static L2capStackFactory getInstance() {
        synchronized(LOCK) {
            if (instance == null) {
                instance = new L2capStackFactory();
            }

            return instance;
        }
    }

   /**
    * Passes the address, role, PSM, both MTUs, the authenticate and encrypt flags and the mode to
    * a new connection object. Any IOException from that constructor reaches the caller.
    */
   public BaseL2capConnection stackCreateL2CAPConnection(String address,
                                            boolean master,
                                            int psm,
                                            int receiveMtu,
                                            int transmitMtu,
                                            boolean authenticate,
                                            boolean encrypt,
                                            int mode,
                                            boolean timeouts) throws IOException {
        return new L2CAPConnectionImpl(address, master,
                                         psm, receiveMtu, 
                                         transmitMtu, authenticate, 
                                         encrypt, mode);
    }


    /**
     * Returns a new notifier on every call; nothing is cached or shared between calls, and an
     * IOException from the constructor reaches the caller.
     */
    public L2capNotifierBase stackCreateL2CAPConnectionNotifier(int receiveMtu,
                                                   int transmitMtu,
                                                   boolean authenticate,
                                                   boolean encrypt,
                                                   boolean authorize,
                                                   boolean master,
                                                   ServiceRecordBase serviceRecord,
                                                   String serviceName,
                                                   int mode,
                                                   boolean timeouts) throws IOException {
        // The argument order differs from this method's: serviceRecord comes first, then master,
        // encrypt, authenticate and authorize.
        return new L2CAPConnectionNotifierImpl(serviceRecord, receiveMtu, 
                                                   transmitMtu,
                                                   master, 
                                                   encrypt, 
                                                   authenticate, 
                                                   authorize,
                                                   serviceName, 
                                                   mode);
    }

}
