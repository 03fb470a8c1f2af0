package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.bluetooth.UUID;
import javax.microedition.io.Connection;

public abstract class ConnectionUrlParser {
	
	public static final Boolean TRUE = new Boolean(true);
	public static final Boolean FALSE = new Boolean(false);

	/**
	 * Offset into the connection string that the parse methods consume from and advance. A caller
	 * must call resetPosition before parsing another string, and must call the methods in the
	 * string's order.
	 */
	private int position = 0;

	/**
	 * Create a new connection after parsing the given <tt>cs</tt>.
	 *
	 * @param cs
	 *			the connection string
	 * @param mode
	 *			the mode to open in
	 * @param timeouts
	 *			the timeouts flag
	 * @return the newly created connection
	 * @throws IOException
	 *			 if the connection cannot be created
	 */
	public abstract Connection open(String cs, int mode, boolean timeouts)
		throws IOException;

	/**
	 * Reset the parser's internal position tracker.
	 */
	public void resetPosition() {
		position = 0;
	}

	/**
	 * Parse a connection string parameter list into a Hashtable.
	 * Boolean and MTU parameters are stored as <code>Boolean</code> and
	 * <code>Integer</code> values, all others as <code>String</code> values.
	 * 
	 * @param cs
	 * 			the connection string
	 * @param params
	 * 			the Hashtable in which to save the parameters
	 * @param allowed
	 * 			the array of keys which are allowed
	 */
	public void parseParameters(String cs, Hashtable params, String[] allowed)
	{
		// Consume the parameter section.
		cs = cs.substring(position);

		// Iterate over the parameter name-value pairs.
		for (StringTokenizerEnum param = new StringTokenizerEnum(cs, ";"); param.hasMoreTokens();)
		{
			// Split the pair into names and values.
			String pair = param.nextToken();
			// On any rejected pair below, pairs parsed earlier remain in params; nothing is rolled
			// back.
			StringTokenizerEnum nameValue = new StringTokenizerEnum(pair, "=");

			// We are expecting a name-value string pair.
			if (nameValue.countTokens() != 2)
			{
				throw new IllegalArgumentException("expected \";<name>=<value>\" but found \"" +
					nameValue.nextToken() + "\"");
			}

			// The name is case-insensitive
			String name = nameValue.nextToken().toLowerCase();
			String value = nameValue.nextToken();

			// A quick sanity check.
			if (params.containsKey(name))
			{
				// Names are compared after lower-casing, so "Name" and "name" clash. A key already
				// in params before this call also counts as a duplicate.
				throw new IllegalArgumentException("duplicate key");
			}

			if (name.equals(""))
			{
				throw new IllegalArgumentException("bad key (null)");
			}

			if (value.equals(""))
			{
				throw new IllegalArgumentException("bad value (null)");
			}

			// Only accept parameters that are listed as acceptable input.
			boolean validParam = false;
			// Names are lower-cased before this match, so entries in allowed must be lower case or
			// they never match.
			for (int i = 0; !validParam && (i < allowed.length); i++)
			{
				validParam = name.equals(allowed[i]);
			}

			if (!validParam)
			{
				throw new IllegalArgumentException("invalid parameter: " + name);
			}

			// Check for boolean parameters.
			if (name.equals("master") || name.equals("encrypt") ||
					name.equals("authorize") || name.equals("authenticate"))
			{
				// Boolean values are case-insensitive: "TRUE" and "True" both parse to true.
				if (value.toLowerCase().equals("true"))
				{
					params.put(name, new Boolean(true));
				}
				else if (value.toLowerCase().equals("false"))
				{
					params.put(name, new Boolean(false));
				}
				else
				{
					throw new IllegalArgumentException("bad boolean value: " + value);
				}
			}

			// Check for integer parameters.
			else if (name.equals("receivemtu") || name.equals("transmitmtu"))
			{
				try
				{
					// Any int value is accepted, including negative ones. Values outside the int
					// range fail here and are reported as a bad MTU.
					params.put(name, Integer.valueOf(value));
				}
				catch (NumberFormatException nfe)
				{
					throw new IllegalArgumentException("bad MTU value: " + value);
				}
			}

			else if (name.equals("name"))
			{
				// Surrounding whitespace is trimmed and only the trimmed value is stored. Inner
				// characters are limited to letters, digits, space, '-' and '_'.
				String realValue = value.trim();
				for (int i = 0; i < realValue.length(); i++)
				{
					char ch = realValue.charAt(i);
					if (!Character.isLetter(ch) && !Character.isDigit(ch) &&
							(" -_".indexOf(ch) == -1))
					{
						throw new IllegalArgumentException("bad character: `" + ch + "'");
					}
				}
				params.put(name, realValue);
			}
			else
			{
				params.put(name, value);
			}
		}
	}

	/**
	 * If <tt>cs</tt> begins with <tt>prefix</tt>, consume that <tt>prefix</tt>.
	 *
	 * @param prefix
	 *			the prefix to consume, if not already done
	 * @param cs
	 *			the connection string to consume from.
	 * @return true if a <tt>prefix</tt> was consumed.
	 */
	public boolean consumePrefix(String prefix, String cs)
	{
		// Section is case-insensitive.
		String s = cs.substring(position).toLowerCase();

		// The remainder is lower-cased before matching, so a prefix with any upper-case letter
		// never matches.
		if (s.startsWith(prefix))
		{
			position += prefix.length();
			return true;
		}

		return false;
	}

	/**
	 * Parse cs for the next character skipping ':'.
	 *
	 * @param cs
	 *			the string to be parsed
	 * @throws IllegalArgumentException
	 *			in the case of improper syntax.
	 */
	public void expectColon(String cs) {
		// Parse the next ':' and skip it.
		if (consumePrefix(":", cs) == false) {
			throw new IllegalArgumentException("colon expected");
		}
	}

	/**
	 * Parse the Bluetooth address of a connection string and place it in the specified hashtable.
	 *
	 * @param cs
	 *			the connection string to parse
	 * @param params
	 *			the Hashtable in which to save the address out of the string.
	 * @throws IllegalArgumentException
	 *			if an error is encountered during parsing.
	 */
	public void parseAddress(String cs, Hashtable params)
	{
		cs = cs.substring(position);

		// Extract the remote device identifier - a 12 character string
		// representing a 48-bit hexadecimal number.
		if (cs.length() < 12) {
			throw new IllegalArgumentException("bad address length");
		}

		// Exactly 12 characters are taken, and any text after them is left for later parsing. The
		// address is stored as written, with its case kept; for example, "0123456789AB" is stored
		// unchanged.
		String address = cs.substring(0, 12);
		try {
			Long.parseLong(address, 16); // length already checked
			params.put("address", address);
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException("bad address: " + address);
		} catch (RuntimeException re) {
			throw new IllegalArgumentException("bad address");
		}

		// The position advances only after the address was accepted.
		position += 12;
	}

	/**
	 * Parse cs's RFCOMM channel number of one or two digits.
	 *
	 * @param cs
	 *			the string to parse
	 * @param params
	 *			the parameter Hashtable
	 * @throws IllegalArgumentException
	 *			if the channel is not valid.
	 */
	public void parseChannel(String cs, Hashtable params) {
		cs = cs.substring(position);

		// Calculate the length of the channel field, either one or two
		// digits.
		try {
			int nchars = 1;
			// One or two characters are taken, for example "5:..." gives 5 and "12;..." gives 12.
			// An empty remainder throws and is reported as a bad channel.
			if ((cs.length() > 1) && Character.isDigit(cs.charAt(1)))
				++nchars;

			String channelStr = cs.substring(0, nchars);
			params.put("channel", Integer.valueOf(channelStr));
			position += nchars;
		} catch (RuntimeException re) {
			throw new IllegalArgumentException("bad channel");
		}
	}

	/**
	 * Parse cs's PSM number.
	 *
	 * @param cs
	 *			the connection string to parse
	 * @param params
	 *			the Hashtable to save parsed parameters.
	 * @throws IllegalArgumentException
	 *			if an error is encountered during parsing.
	 */
	public void parsePsm(String cs, Hashtable params)
	{
		cs = cs.substring(position);

		// The PSM is four hexadecimal digits.
		try
		{
			// Exactly four hex characters are read, for example "1001" gives 4097. Fewer than four
			// remaining characters is reported as a bad PSM.
			String psmHex = cs.substring(0, 4);
			params.put("psm", Integer.valueOf(psmHex, 16));
			position += 4;
		} catch (RuntimeException re) {
			throw new IllegalArgumentException("bad PSM");
		}
	}

	/**
	 * Parse the UUID from the passed in cs and use it as the value for the
	 * hashed key of uuid.
	 *
	 * @param cs
	 *			the connection string to parse the UUID from
	 * @param params
	 *			the parameter Hashtable to save parsed parameters.
	 * @throws IllegalArgumentException
	 *			if an error is encountered during parsing.
	 */
	public void parseUuid(String cs, Hashtable params)
	{
		cs = cs.substring(position);

		int nchars = 0;
		// Consumes the longest run of hex digits. A run of up to 8 digits is built as a short
		// UUID.
		while (nchars < cs.length() && Character.digit(cs.charAt(nchars), 16) >= 0) {
			++nchars;
		}

		String uuidStr = cs.substring(0, nchars);
		try
		{
			UUID uuid = new UUID(uuidStr, nchars <= 8);
			params.put("uuid", uuid);
		}
		catch (RuntimeException re)
		{
			// Any failure from the UUID constructor, including one caused by an empty run, is
			// rethrown as IllegalArgumentException with its text.
			throw new IllegalArgumentException(re.toString());
		}

		position += nchars;
	}
}
