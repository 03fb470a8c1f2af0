package com.soltaren.impronto.configuration;

/**
 * This provider provides ways to access the JVMs system properties.
 */
public class DefaultConfiguration extends Configuration {
    public String getProperty(String key) {
        // A JVM system property wins. The fallback chain or built-in default is used only when the
        // property is unset.
        String value = System.getProperty(key);
        if (value == null) {
            value = super.getProperty(key);
        }

        return value;
    }
}
