package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import javax.obex.Authenticator;
import javax.obex.HeaderSet;
import javax.obex.PasswordAuthentication;

import org.junit.Test;

/** Header bytes on the wire: the two OBEX time headers, the body of a copied set and authentication. */
public class ObexHeaderSetTest {

	@Test
	public void timeHeadersAreWrittenAndReadInTheObexEncoding() throws Exception {
		Calendar berlin = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"));
		berlin.setTimeInMillis(1705302489000L); // 2024-01-15 07:08:09 UTC, 08:08:09 in Berlin
		HeaderSetImpl iso = new HeaderSetImpl(), seconds = new HeaderSetImpl();
		iso.setHeader(HeaderSet.TIME_ISO_8601, berlin);
		seconds.setHeader(HeaderSet.TIME_4_BYTE, berlin);
		byte[] isoBytes = iso.encodeHeaders(), secondBytes = seconds.encodeHeaders();

		assertArrayEquals(new byte[] {0x44, 0, 19}, Arrays.copyOf(isoBytes, 3));
		assertEquals("20240115T070809Z", new String(isoBytes, 3, 16, StandardCharsets.ISO_8859_1));
		assertArrayEquals(new byte[] {(byte) 0xC4, 0x65, (byte) 0xA4, (byte) 0xD9, (byte) 0xD9}, secondBytes);
		for (byte[] bytes : new byte[][] {isoBytes, secondBytes}) {
			Calendar back = (Calendar) new HeaderSetImpl(bytes).getHeader(bytes[0] & 0xFF);
			assertEquals(1705302489L, back.getTimeInMillis() / 1000);
		}
	}

	@Test
	public void fullAccessChallengeLeavesTheReadOnlyBitClear() {
		HeaderSetImpl challenge = new HeaderSetImpl();
		challenge.createAuthenticationChallenge("realm", true, true);
		// nonce tag, length and 16 bytes, then the options tag and length: user id bit set, read-only bit clear
		assertEquals(0x01, ((byte[]) challenge.getHeaderValue(ObexHeaderSet.AUTH_CHALLENGE))[20]);
	}

	@Test
	public void copyTakesOnlyTheBodyBytesWritten() {
		HeaderSetImpl from = new HeaderSetImpl(), to = new HeaderSetImpl();
		from.appendBody(new byte[20], 0, 20); // in the 32-byte buffer
		to.copyHeadersFrom(from);
		assertEquals(20, to.getBodyLength());
	}

	@Test
	public void aResponseAnswersItsChallengeOnce() throws Exception {
		Authenticator keys = new Authenticator() {
			public PasswordAuthentication onAuthenticationChallenge(String realm, boolean userId, boolean fullAccess) {
				return new PasswordAuthentication("me".getBytes(), "secret".getBytes());
			}

			public byte[] onAuthenticationResponse(byte[] userName) {
				return "secret".getBytes();
			}
		};
		HeaderSetImpl challenge = new HeaderSetImpl(), response = new HeaderSetImpl();
		Thread.sleep(2); // the nonce comes from the clock's milliseconds: an earlier challenge must not share it
		challenge.createAuthenticationChallenge("realm", false, true);
		ObexAuth.addChallengeResponse(keys, challenge, response);
		assertNull(ObexAuth.parseAuthResponse(keys, response));
		assertNotNull(ObexAuth.parseAuthResponse(keys, response));
	}
}
