/*
 * Turns btl2cap URL text into an L2CAP client connection or server notifier. parseUrl splits the
 * text after the scheme into a table: a //localhost form yields a server entry with a UUID and
 * server parameters, and any other host yields a client entry with an address and PSM. open checks
 * the mode and MTUs, resolves the security flags by rejecting contradictory combinations and
 * defaulting the rest, makes sure the local device exists, and passes the values to the current
 * device's L2CAP registry.
 */
package com.soltaren.io.protocol.btl2cap;

import com.soltaren.impronto.ImprontoLocalDevice;

import java.io.IOException;
import java.util.Hashtable;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

import unnamed.ConnectionUrlParser;
import unnamed.L2capRegistry;

public class ProtocolHandler extends ConnectionUrlParser {

	/** Parse a connection specification into a set of properties. */
    public Hashtable parseUrl(String spec) {
        // Only type is set here; the other keys appear only if the parse helpers add them, so open
        // must expect any of them to be missing.
        Hashtable ht = new Hashtable();
        // Runs before every consume and parse step, so each call parses spec from its beginning.
        resetPosition();
        // For example, "//localhost:..." passes this check, while "localhost:..." without the
        // slashes fails with IllegalArgumentException.
        if (!consumePrefix("//", spec)) {
            throw new IllegalArgumentException("bad url, should begin with //");
        }
        // Only the literal host localhost selects the server branch; any other host text goes down
        // the client branch. Server specs also accept name, which client specs do not.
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
                            new String[] {
                                "name", "master", "encrypt", "authorize", "authenticate",
                                "receivemtu", "transmitmtu"
                            });
        } else {
            // client spec
            ht.put("type", "client");
            // parse device address
            parseAddress(spec, ht);
            // next token must be a colon
            expectColon(spec);
            // parse psm
            parsePsm(spec, ht);
            // now parse for any parameters
            parseParameters(spec, ht,
                            new String[] { "master", "encrypt", "authorize", "authenticate",
                                           "receivemtu", "transmitmtu" });
        }
        // open later casts uuid to UUID, psm and the MTUs to Integer, and the flags to Boolean, so
        // the helpers must store those types under these keys.
        return ht;
    }

    /** Create a connection, client or server. */
    public Connection open(String spec, int mode, boolean timeouts)
        throws IOException, BluetoothConnectionException {
        // A null spec fails here, so parseUrl never receives null.
        if (spec == null) {
            throw new NullPointerException();
        }
        // Only Connector.READ, WRITE or READ_WRITE are accepted; a mode of 0, for example, fails
        // before any parsing.
        if (mode != Connector.READ &&
            mode != Connector.WRITE &&
            mode != Connector.READ_WRITE) {
            throw new IllegalArgumentException("invalid mode");
        }
        Hashtable ht = parseUrl(spec);
        // pick out the parameter values
        boolean client = ((String)ht.get("type")).equals("client");
        // Keys that this kind of spec does not produce come back null, for example uuid for a
        // client or psm for a server.
        UUID uuid = (UUID)ht.get("uuid");
        String address = (String)ht.get("address");
        Integer psm = (Integer)ht.get("psm");
        Integer receiveMtu = (Integer)ht.get("receivemtu");
        Integer transmitMtu = (Integer)ht.get("transmitmtu");
        String name = (String)ht.get("name");
        Boolean authenticate = (Boolean)ht.get("authenticate");
        Boolean encrypt = (Boolean)ht.get("encrypt");
        Boolean authorize = (Boolean)ht.get("authorize");
        Boolean master = (Boolean)ht.get("master");
        // Establish real values for some parameters
        if (receiveMtu != null && receiveMtu.intValue() <= 0) {
            // Zero or negative MTUs given in the URL are rejected; MTUs that are not given at all
            // fall through to the defaults below.
            throw new IllegalArgumentException("invalid receive MTU");
        }
        if (transmitMtu != null && transmitMtu.intValue() <= 0) {
            throw new IllegalArgumentException("invalid transmit MTU");
        }
        // For example, with no receivemtu, mtuIn becomes L2CAPConnection.DEFAULT_MTU, and with
        // receivemtu=512 it is 512. A missing transmitmtu is passed on as -1 rather than as a
        // size.
        int mtuIn = receiveMtu == null ? L2CAPConnection.DEFAULT_MTU : receiveMtu.intValue();
        int mtuOut = transmitMtu == null ? -1 : transmitMtu.intValue();

        // now validate parameter combinations
        if (authorize == null) {
            authorize = FALSE;
        } else {
            // This tests whether authorize is present, not its value, so even authorize=false on a
            // client URL fails.
            if (client) {
                throw new BluetoothConnectionException(BluetoothConnectionException.UNACCEPTABLE_PARAMS,
                                                       "cannot authorize");
            } else if (authorize.booleanValue()) {
                // Authorization on a server requires authentication: an unset authenticate becomes
                // true, and an explicit false fails.
                if (authenticate == null) {
                    authenticate = TRUE;
                } else if (!authenticate.booleanValue()) {
                    throw new BluetoothConnectionException(BluetoothConnectionException.UNACCEPTABLE_PARAMS,
                                                           "cannot authorize without authentication");
                }
            }
        }
        // Encryption follows the same rule: an unset authenticate becomes true, and an explicit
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
        // Any flag still unset after the checks defaults to FALSE, so the registry gets an
        // explicit value for each of the four flags.
        if (authenticate == null) {
            authenticate = FALSE;
        }
        if (master == null) {
            master = FALSE;
        }
        // makes sure the local device exists
        LocalDevice.getLocalDevice();
		// The registry is taken from whichever device is current at this call.
		L2capRegistry manager = ImprontoLocalDevice.getCurrentDevice().getL2capManager();
        // The client passes address and psm and has no name or authorize, while the server passes
        // uuid, name and authorize.
        if (client) {
            // client
            return manager.createL2CAPConnection(address, psm,
                                                             mtuIn, mtuOut, authenticate,
                                                             encrypt, master, mode, timeouts);
        } else {
            // server
            return manager.createL2CAPConnectionNotifier(uuid,
                                                                     mtuIn, mtuOut, name,
                                                                     authenticate, encrypt,
                                                                     authorize, master, mode, timeouts);
        }
    }

}
