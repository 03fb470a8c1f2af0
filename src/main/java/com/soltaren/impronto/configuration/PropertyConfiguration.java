/*
 * Parses key:value pairs from a stream into a table during construction. Lookups are answered from
 * that table, and misses go to the inherited Configuration chain. A key runs up to ':' and its
 * value up to the next newline, and both are trimmed.
 */
package com.soltaren.impronto.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * This provider reads "key:value" lines from a stream.
 */
public class PropertyConfiguration extends Configuration {
    private Hashtable properties = new Hashtable();

    /**
     * Read the configuration from an open inputstream.
     */
    public PropertyConfiguration(InputStream is) {
        String key = null;
        String value = null;

        if (is == null) {
            throw new NullPointerException();
        }

        InputStreamReader reader = new InputStreamReader(is);

        try {
            while (true) {
                key = readToken(reader, ':');
                value = readToken(reader, '\n');

                // Parsing ends on an empty key, which comes from the end of the stream or from a
                // line that starts with ':'.
                if (key.length() == 0) {
                    reader.close();
                    return;
                }

                properties.put(key, value);
            }
        } catch (IOException e) {}
    }

    /**
     * Read a token from reader and stop at stop.
     */
    private String readToken(Reader r, char stop) throws IOException {
        StringBuffer sb = new StringBuffer();

        try {
            while (true) {
                int value = r.read();
                if (value == -1 || value == stop) {
                    break;
                }

                sb.append((char) value);
            }
        } catch (IOException e) {}

        // Trimming drops surrounding spaces and the carriage return of CRLF lines, so " port : 80
        // " yields key "port" and value "80".
        return sb.toString().trim();
    }

    public String getProperty(String key) {
        String value = (String) properties.get(key);
        if (value == null) {
            value = super.getProperty(key);
        }

        return value;
    }
}
