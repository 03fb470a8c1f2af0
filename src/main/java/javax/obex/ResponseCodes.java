/*
 * Holds the OBEX response codes as int constants, one per outcome, for comparing against the code
 * of a reply.
 */
package javax.obex;

/** The OBEX response codes, final bit set. */
public class ResponseCodes {

	/**
	 * Codes are grouped by their high hex digit, in step with the HTTP status classes: A pairs
	 * with 2xx, B with 3xx, C with 4xx and D with 5xx. For example, OBEX_HTTP_NOT_FOUND 0xC4 sits
	 * at offset 4 of the C group, as HTTP 404 sits in 4xx.
	 */
	public static final int OBEX_HTTP_OK = 0xA0;
	public static final int OBEX_HTTP_CREATED = 0xA1;
	public static final int OBEX_HTTP_ACCEPTED = 0xA2;
	public static final int OBEX_HTTP_NOT_AUTHORITATIVE = 0xA3;
	public static final int OBEX_HTTP_NO_CONTENT = 0xA4;
	public static final int OBEX_HTTP_RESET = 0xA5;
	public static final int OBEX_HTTP_PARTIAL = 0xA6;
	/**
	 * The redirection group starts at 0xB0, not 0xA7, because offsets restart at zero in each
	 * group.
	 */
	public static final int OBEX_HTTP_MULT_CHOICE = 0xB0;
	public static final int OBEX_HTTP_MOVED_PERM = 0xB1;
	public static final int OBEX_HTTP_MOVED_TEMP = 0xB2;
	public static final int OBEX_HTTP_SEE_OTHER = 0xB3;
	public static final int OBEX_HTTP_NOT_MODIFIED = 0xB4;
	public static final int OBEX_HTTP_USE_PROXY = 0xB5;
	/**
	 * The client-error group uses all sixteen offsets, 0xC0 through 0xCF.
	 */
	public static final int OBEX_HTTP_BAD_REQUEST = 0xC0;
	public static final int OBEX_HTTP_UNAUTHORIZED = 0xC1;
	public static final int OBEX_HTTP_PAYMENT_REQUIRED = 0xC2;
	public static final int OBEX_HTTP_FORBIDDEN = 0xC3;
	public static final int OBEX_HTTP_NOT_FOUND = 0xC4;
	public static final int OBEX_HTTP_BAD_METHOD = 0xC5;
	public static final int OBEX_HTTP_NOT_ACCEPTABLE = 0xC6;
	public static final int OBEX_HTTP_PROXY_AUTH = 0xC7;
	public static final int OBEX_HTTP_TIMEOUT = 0xC8;
	public static final int OBEX_HTTP_CONFLICT = 0xC9;
	public static final int OBEX_HTTP_GONE = 0xCA;
	public static final int OBEX_HTTP_LENGTH_REQUIRED = 0xCB;
	public static final int OBEX_HTTP_PRECON_FAILED = 0xCC;
	public static final int OBEX_HTTP_ENTITY_TOO_LARGE = 0xCD;
	public static final int OBEX_HTTP_REQ_TOO_LARGE = 0xCE;
	public static final int OBEX_HTTP_UNSUPPORTED_TYPE = 0xCF;
	/**
	 * Server errors run from 0xD0 to 0xD5.
	 */
	public static final int OBEX_HTTP_INTERNAL_ERROR = 0xD0;
	public static final int OBEX_HTTP_NOT_IMPLEMENTED = 0xD1;
	public static final int OBEX_HTTP_BAD_GATEWAY = 0xD2;
	public static final int OBEX_HTTP_UNAVAILABLE = 0xD3;
	public static final int OBEX_HTTP_GATEWAY_TIMEOUT = 0xD4;
	public static final int OBEX_HTTP_VERSION = 0xD5;
	/**
	 * The E group has no HTTP counterpart, and it defines just these two database codes.
	 */
	public static final int OBEX_DATABASE_FULL = 0xE0;
	public static final int OBEX_DATABASE_LOCKED = 0xE1;

	/**
	 * Because the constructor is private, no instance can be made, and the codes are read through
	 * the class name.
	 */
	private ResponseCodes() {
	}
}
