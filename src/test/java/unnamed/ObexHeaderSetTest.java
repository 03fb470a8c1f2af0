package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import javax.obex.HeaderSet;

import org.junit.Test;

/** Header bytes on the wire: the two OBEX time headers and the options of an authentication challenge. */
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
}
