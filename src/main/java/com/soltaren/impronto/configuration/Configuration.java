package com.soltaren.impronto.configuration;

/**
 * This is the root class for Impronto configuration providers. It does already
 * implement an minimal configuration and should be used as fallback by all
 * other configurations.
 */
public abstract class Configuration {

    /**
     * The friendly name default is null, so getDefaultProperty returns null for that key.
     */
    public static final String defaultFriendlyName = null;

    /**
     * The default provider uses system properties.
     */
    private static Configuration configuration = new DefaultConfiguration();

    /**
     * The root configuration. Every new configuration is derived from the current
     * configuration. If this is null the default properties are used.
     */
    private Configuration fallback = configuration;

    /**
     * Returns the value of the configuration parameter key as String.
     */
    public String getProperty(String key) {
        // The initial DefaultConfiguration is built while configuration is still null, so its
        // fallback is null. Every chain therefore ends in getDefaultProperty.
        if (fallback != null) {
            return fallback.getProperty(key);
        }

        return getDefaultProperty(key);
    }

    /**
     * Built-in values. Unknown keys give null, and a null key throws NullPointerException.
     */
    public String getDefaultProperty(String key) {
        if (key == null) {
            throw new NullPointerException();
        }

        if (key.equals("impronto.discovery.host")) {
            return "localhost";
        } else if (key.equals("impronto.discovery.configdir")) {
            return ".";
        } else if (key.equals("impronto.discovery.rmi.name")) {
            return "impronto.DiscoveryService";
        } else if (key.equals("impronto.discovery.rmi.registry.host")) {
            return "localhost";
        } else if (key.equals("impronto.discovery.rmi.registry.port")) {
            return Integer.toString(1099);
        } else if (key.equals("impronto.discovery.xmlrpc.port")) {
            return Integer.toString(7883);
        } else if (key.equals("impronto.localdevice.friendlyname")) {
            return defaultFriendlyName;
        } else if (key.equals("impronto.keepalive.interval")) {
            return Integer.toString(0);
        } else if (key.equals("impronto.fastio.enabled")) {
            return "false";
        } else if (key.equals("impronto.socket.pool.maxage")) {
            return Integer.toString(2000);
        } else if (key.equals("impronto.socket.pool.maxsize")) {
            return Integer.toString(4);
        } else if (key.equals("bluetooth.inquiry.time")) {
            return Integer.toString(11);
        }

        return null;
    }

    /**
     * Sets the current Configuration.
     */
    public static void setConfiguration(Configuration conf) {
        if (conf == null) {
            throw new NullPointerException();
        }

        // Every configuration takes its fallback from configuration when it is constructed.
        // Existing objects keep their old fallback; only later ones and getConfiguration callers
        // see this value.
        configuration = conf;
    }

    /**
     * Returns the current Configuration object.
     */
    public static Configuration getConfiguration() {
        return configuration;
    }
}
