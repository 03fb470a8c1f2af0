/*
 * Maps each open Connection to the ServiceInfo it was attached with, calling onAttach before
 * storing the pair and onDetach after removing it.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.io.Connection;

public abstract class ConnectionRegistry {

    private Hashtable connections = new Hashtable();

    public void attach(ServiceInfo serviceInfo, Connection conn) {
        onAttach(serviceInfo);
        connections.put(conn, serviceInfo);
    }

    public abstract void onAttach(ServiceInfo serviceInfo);
    
    public void detach(Connection conn) {
        // For a connection that was never attached, remove returns null and onDetach receives
        // null.
        ServiceInfo serviceInfo = (ServiceInfo) connections.remove(conn);
        onDetach(serviceInfo);
    }
    
    public abstract void onDetach(ServiceInfo serviceInfo);

    public ServiceInfo find(Connection conn) {
        return (ServiceInfo) connections.get(conn);
    }
}
