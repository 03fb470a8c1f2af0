/*
 * Builds one shared directory when the class loads by reading two resource files named in the
 * configuration. Entries from preknown.properties go into remoteDevices and entries from
 * peers.properties go into secondaryDevices. Each property name becomes a key mapped to the device
 * that SecurePeer.createDevice builds from it.
 */
package unnamed;

import com.soltaren.impronto.configuration.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Loads the known peers from the property files named in the configuration.
 */
public final class PeerDirectory extends DeviceTable {

    private static PeerDirectory instance;

    static {
        instance = new PeerDirectory();
    }

    private PeerDirectory() {
        Configuration config = Configuration.getConfiguration();
        try {
            // If the first file throws IOException, the second is never read, and the error is
            // swallowed.
            loadPeers(config.getProperty("preknown.properties"), super.remoteDevices);
            loadPeers(config.getProperty("peers.properties"), secondaryDevices);

        } catch (IOException e) {
        }
    }

    public static PeerDirectory getInstance() {
        return PeerDirectory.instance;
    }

    public boolean hasPeer(String deviceName) {
        // Looks only in the table loaded from peers.properties.
        return secondaryDevices.get(deviceName) != null;
    }

    private void loadPeers(String path, Hashtable table) throws IOException {
        // A path without a leading slash is resolved relative to this class's package.
        InputStream stream = this.getClass().getResourceAsStream(path);
        // A missing resource is not an error; the table is left as it was.
        if (stream == null)
            return;
        Properties properties = new Properties();
        try {
            properties.load(stream);
        } finally {
            stream.close();
        }
        Enumeration props = properties.propertyNames();
        while (props.hasMoreElements()) {
            String name = (String) props.nextElement();
            properties.getProperty(name);
            try {
                // Only the property names are used. A name that createDevice rejects with
                // IllegalArgumentException is skipped.
                table.put(name, SecurePeer.createDevice(name));
            } catch (IllegalArgumentException e) { // skip invalid entries
            }
        }
    }
}
