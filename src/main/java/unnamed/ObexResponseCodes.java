/*
 * Checks an int against a fixed set of response code values and replaces any value outside that
 * set with 0xd0. Callers can then pass a handler's result straight into a response.
 */
package unnamed;

public final class ObexResponseCodes {
 
 	/**
 	 * Matching is exact, so 0xa0 is accepted but 0x20 is not, and negative values or values above
 	 * 0xff never match.
 	 */
 	private static final boolean isKnownResponseCode(final int code) {
 	  return(
 	    code == 0xe0
 	    || code == 0xe1
 	    || code == 0xa2
 	    || code == 0xd2
 	    || code == 0xc5
 	    || code == 0xc0
 	    || code == 0xc9
 	    || code == 0xa1
 	    || code == 0xcd
 	    || code == 0xc3
 	    || code == 0xd4
 	    || code == 0xca
 	    || code == 0xd0
 	    || code == 0xcb
 	    || code == 0xb1
 	    || code == 0xb2
 	    || code == 0xb0
 	    || code == 0xa4
 	    || code == 0xc6
 	    || code == 0xa3
 	    || code == 0xc4
 	    || code == 0xd1
 	    || code == 0xb4
 	    || code == 0xa0
 	    || code == 0xa6
 	    || code == 0xc2
 	    || code == 0xcc
 	    || code == 0xc7
 	    || code == 0xce
 	    || code == 0xa5
 	    || code == 0xb3
 	    || code == 0xc8
 	    || code == 0xc1
 	    || code == 0xd3
 	    || code == 0xcf
 	    || code == 0xb5
 	    || code == 0xd5);
 	      
 	}

 	// Unknown codes are mapped to 0xd0.
 	public static int toValidResponseCode(final int val) {
 		return isKnownResponseCode(val)
 		  ? val
 		  : 0xd0;
 	}
 	
 	
}
