/*
 * Checks which btspp and btl2cap URLs Connector.open turns down, and the exact message given for
 * each. The bad URLs fail while being parsed, and the one bad option in a client URL fails as a
 * Bluetooth status, so no radio or device has to be set up.
 */
package javax.microedition.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.bluetooth.BluetoothConnectionException;

import org.junit.Test;

/** URL rules of the btspp and btl2cap handlers, reached through Connector; no device is needed. */
public class ConnectorTest {

	/**
	 * Returns the IllegalArgumentException message. Any other exception escapes and fails the
	 * test. If the URL opens, fail throws, so the null is never returned.
	 */
	private static String refusal(String url) throws Exception {
		try {
			Connector.open(url);
		} catch (IllegalArgumentException e) {
			return e.getMessage();
		}
		fail("accepted " + url);
		return null;
	}

	@Test
	public void badUrlsAreRefusedWithTheParsersErrors() throws Exception {
		// The two schemes word the missing-slashes error differently, so only the prefix of the
		// btspp message is compared.
		assertTrue(refusal("btspp:0011223344:1").startsWith("bad url (should begin with //)"));
		assertEquals("bad url, should begin with //", refusal("btl2cap:001122334455:1001"));
		assertEquals("bad address length", refusal("btspp://00112233:1"));
		assertEquals("colon expected", refusal("btspp://001122334455;1"));
		assertEquals("bad channel", refusal("btspp://001122334455:"));
		// A PSM of 10 is refused, while 1001 gets past this check in the receivemtu case below.
		assertEquals("bad PSM", refusal("btl2cap://001122334455:10"));
		assertEquals("invalid parameter: name", refusal("btspp://001122334455:1;name=x"));
		assertEquals("bad boolean value: yes", refusal("btspp://001122334455:1;master=yes"));
		assertEquals("bad MTU value: x", refusal("btl2cap://001122334455:1001;receivemtu=x"));
		assertEquals("bad character: `!'", refusal("btspp://localhost:1234;name=a!"));
	}

	@Test
	public void clientCannotAskForAuthorization() throws Exception {
		try {
			// The URL itself parses, so the refusal comes as a BluetoothConnectionException status
			// rather than an IllegalArgumentException.
			Connector.open("btspp://001122334455:1;authorize=true");
			fail();
		} catch (BluetoothConnectionException e) {
			assertEquals(BluetoothConnectionException.UNACCEPTABLE_PARAMS, e.getStatus());
		}
	}

	@Test(expected = ConnectionNotFoundException.class)
	public void unknownSchemeHasNoHandler() throws Exception {
		Connector.open("nosuch://x");
	}
}
