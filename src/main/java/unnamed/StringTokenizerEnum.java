package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class StringTokenizerEnum implements Enumeration {

	public boolean returnDelims;
	public String source;
	public String delimiters;
	public int position;

	public StringTokenizerEnum(final String source, final String delimiters) {
		this(source, delimiters, false);
	}

	public StringTokenizerEnum(final String source, final String delimiters,
			final boolean returnDelims) {

		if (source == null || delimiters == null) {
			throw new NullPointerException();
		}
		this.source = source;
		this.delimiters = delimiters;
		this.returnDelims = returnDelims;
	}

	public boolean hasMoreElements() {
		return hasMoreTokens();
	}

	public Object nextElement() {
		return nextToken();
	}

	public boolean hasMoreTokens() {
		// Each call runs countTokens, a full scan of the remaining source.
		return countTokens() > 0;
	}

	public String nextToken() {
		return nextToken(delimiters);
	}

	/**
	 * The given delimiters apply to this call only; the field is unchanged. With ",", "a,,b"
	 * yields "a", "b"; with returnDelims it yields "a", ",", ",", "b". Throws
	 * NoSuchElementException when no token remains, including for an empty source.
	 */
	public synchronized String nextToken(String delims) {
		final StringBuffer buffer = new StringBuffer();

		while (position < source.length()) {
			final char c = source.charAt(position++);

			// Handle this code point.
			if (delims.indexOf(c) >= 0) { // It's a delimiter.
				if (buffer.length() > 0) {
					if (returnDelims) {
						--position; // Leave the delimiter for the next search.
					}
					break; // Return the token we've built.
				} else if (returnDelims) {
					buffer.append(c);
					break; // Return this delimiter.
				}
			} else { // It's a token character.
				buffer.append(c);
			}
		}

		if (buffer.length() == 0) { // We ran out of input.
			throw new NoSuchElementException();
		}
		return buffer.toString();
	}

	/**
	 * Consumes every remaining token to count them, then restores position so the caller's place
	 * is unchanged.
	 */
	public synchronized int countTokens() {
		final int oldPosition = position;
		int count = 0;
		while (true) {
			try {
				nextToken();
				++count;
			} catch (NoSuchElementException x) {
				break; // We must be at end of the string.
			}
		}
		position = oldPosition;
		return count;
	}
}
