package unnamed;

import com.soltaren.impronto.impl.L2CAPConnectionImpl;
import com.soltaren.impronto.impl.L2CAPConnectionNotifierImpl;

import java.io.IOException;

/**
 * Creates connections and notifiers through the L2CAP implementation classes.
 */
public final class L2capStackFactory extends ProtocolStack {
    
    private static L2capStackFactory instance = null;
    private static Object LOCK = new Object();

    private L2capStackFactory() {
    }


    /**
     * Created lazily under LOCK, so concurrent first calls still share one instance.
     */
    public static L2capStackFactory getInstance() {
        synchronized(LOCK) {
            if (instance == null) {
                instance = new L2capStackFactory();
            }

            return instance;
        }
    }

   /**
    * Each call builds a new connection and nothing is cached.
    */
   public BaseL2capConnection stackCreateL2CAPConnection(String address,
                                            boolean isReliable,
                                            int transmitMtu,
                                            int receiveMtu,
                                            int authenticationRequired,
                                            boolean encryptionRequired,
                                            boolean director,
                                            int channel,
                                            boolean isServer) throws IOException {
        BaseL2capConnection result = new L2CAPConnectionImpl(address, isReliable,
                                         transmitMtu, receiveMtu, 
                                         authenticationRequired, encryptionRequired, 
                                         director, channel);
        return result;
    }


    public L2capNotifierBase stackCreateL2CAPConnectionNotifier(int receiveMtu,
                                                   int transmitMtu,
                                                   boolean encryptionRequired,
                                                   boolean authenticationRequired,
                                                   boolean director,
                                                   boolean isServer,
                                                   ServiceRecordBase serviceRecord,
                                                   String serviceName,
                                                   int channel,
                                                   boolean first) throws IOException {
        // The argument order differs from this method's: serviceRecord comes first, and
        // authentication comes before encryption.
        L2capNotifierBase result = new L2CAPConnectionNotifierImpl(serviceRecord, receiveMtu, 
                                                   transmitMtu,
                                                   isServer, 
                                                   authenticationRequired, 
                                                   encryptionRequired, 
                                                   director,
                                                   serviceName, 
                                                   channel);
        return result;
    }

}
