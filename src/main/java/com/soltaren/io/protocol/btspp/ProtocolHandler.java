/*
 * Turns btspp URL text into an RFCOMM client connection or server notifier. parseUrl builds a
 * table from the text after the scheme: //localhost gives a server entry with a UUID, and any
 * other host gives a client entry with an address and channel. open rejects null specs and unknown
 * modes, resolves the security flags, makes sure the local device exists, and hands the values to
 * the current device's RFCOMM registry.
 */
package com.soltaren.io.protocol.btspp;

import com.soltaren.impronto.ImprontoLocalDevice;

import java.io.IOException;
import java.util.Hashtable;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

import unnamed.ConnectionUrlParser;
import unnamed.RfcommRegistry;

/** protocol handler for btspp URLs */
public class ProtocolHandler extends ConnectionUrlParser {

	/** parse a generic connection string. */
    public Hashtable parseUrl(String spec) {
        // Only type is always stored; the other keys depend on which parse helpers ran and what
        // the URL contained.
        Hashtable ht = new Hashtable();
        // Runs ahead of the consume steps, so every parse starts at the beginning of spec.
        resetPosition();
        if (!consumePrefix("//", spec)) {
            // The message includes the whole spec, so a URL such as "localhost:..." without the
            // slashes shows up in the error text.
            throw new IllegalArgumentException("bad url (should begin with //): " + spec);
        }
        // The literal host localhost selects the server branch; a device address falls through to
        // the client branch. Unlike L2CAP, neither parameter list includes MTUs.
        if (consumePrefix("localhost", spec)) {
            // server spec
            ht.put("type", "server");
            // next token must be a colon
            expectColon(spec);
            // consume the uuid
            parseUuid(spec, ht);
            // now parse for any parameters
            parseParameters(spec,
                            ht,
                            new String[] { "name", "master", "encrypt", "authorize", "authenticate" });
        } else {
            // client spec
            ht.put("type", "client");
            // parse device address
            parseAddress(spec, ht);
            // next token must be a colon
            expectColon(spec);
            // parse channel
            parseChannel(spec, ht);
            // now parse for any parameters
            parseParameters(spec, ht, new String[] { "master", "encrypt", "authorize", "authenticate" });
        }
        // open casts channel to Integer, uuid to UUID and the flags to Boolean, so the helpers
        // must store those types.
        return ht;
    }

    /** Create a connection, client or server. */

    public Connection open(String spec, int mode, boolean timeouts)
        throws IOException {
        // A null spec fails here, before parseUrl could touch it.
        if (spec == null) {
            throw new NullPointerException();
        }
        // Any value other than the three Connector modes, such as 0, fails with the mode in the
        // message.
        if (mode != Connector.READ &&
            mode != Connector.WRITE &&
            mode != Connector.READ_WRITE) {
            throw new IllegalArgumentException("invalid mode: " + mode);
        }
        Hashtable ht = parseUrl(spec);
        // pick out the parameter values
        boolean client = ((String)ht.get("type")).equals("client");
        // Keys that were not parsed are null: a client has no uuid or name, and a server has no
        // address or channel.
        UUID uuid = (UUID)ht.get("uuid");
        String address = (String)ht.get("address");
        Integer channel = (Integer)ht.get("channel");
        String name = (String)ht.get("name");
        Boolean authenticate = (Boolean)ht.get("authenticate");
        Boolean encrypt = (Boolean)ht.get("encrypt");
        Boolean authorize = (Boolean)ht.get("authorize");
        Boolean master = (Boolean)ht.get("master");

        // now validate parameter combinations
        if (authorize == null) {
            authorize = FALSE;
        } else {
            // This checks whether authorize is present, not its value, so a client URL with
            // authorize=false is also rejected.
            if (client) {
                throw new BluetoothConnectionException(BluetoothConnectionException.UNACCEPTABLE_PARAMS,
                                                       "cannot authorize");
            } else if (authorize.booleanValue()) {
                // A server that authorizes also authenticates: an unset authenticate becomes true,
                // and an explicit false fails.
                if (authenticate == null) {
                    authenticate = TRUE;
                } else if (!authenticate.booleanValue()) {
                    throw new BluetoothConnectionException(BluetoothConnectionException.UNACCEPTABLE_PARAMS,
                                                           "cannot authorize without authentication");
                }
            }
        }
        // Encryption needs authentication: an unset authenticate becomes true, and an explicit
        // false fails with UNACCEPTABLE_PARAMS.
        if (encrypt == null) {
            encrypt = FALSE;
        } else if (encrypt.booleanValue()) {
            if (authenticate == null) {
                authenticate = TRUE;
            } else if (!authenticate.booleanValue()) {
                throw new BluetoothConnectionException(BluetoothConnectionException.UNACCEPTABLE_PARAMS,
                                                       "cannot encrypt without authentication");
            }
        }
        // Flags still unset after the checks default to FALSE, so the registry gets an explicit
        // value for each of the four flags.
        if (authenticate == null) {
            authenticate = FALSE;
        }
        if (master == null) {
            master = FALSE;
        }
        // makes sure the local device exists
        LocalDevice.getLocalDevice();
		// The registry comes from whichever device is current at the moment of this call.
		RfcommRegistry rfcomm = ImprontoLocalDevice.getCurrentDevice().getRfcommManager();
        // The client branch passes address and channel; the server branch passes uuid, name and
        // authorize instead.
        if (client) {
            // client
            return rfcomm.createRFCommConnection(
                                                             address, channel, authenticate, encrypt, master, mode, timeouts);
        } else {
            // server
            return rfcomm.createRFCommConnectionNotifier(
                                                                     uuid, name, authenticate, encrypt, authorize, master, mode, timeouts);
        }
    }

}
