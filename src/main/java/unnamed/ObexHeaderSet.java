/*
 * Keeps OBEX headers in a table keyed by Integer header id and converts between that table and the
 * binary header encoding. setHeader checks each id and value type before storing, while
 * setRawHeader stores anything and is the path for body, connection id and authentication headers.
 * A growable body buffer collects bytes through appendBody and is trimmed from the front by
 * discardBody, and the BODY entry refers to that buffer while it holds data. encodeHeaders and
 * writeHeader produce the wire bytes, and the byte-array constructor parses them back through
 * readHeaders.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.obex.HeaderSet;

public abstract class ObexHeaderSet implements HeaderSet {

    /**
     * Number of valid bytes at the front of bodyBuffer; any bytes past it are stale.
     */
    public int bodyLength = 0;
    /**
     * Starts at 32 bytes and only grows, in appendBody.
     */
    public byte[] bodyBuffer = new byte[32];

    /**
     * Header ids used as table keys. ObexPacketWriter and SetPathOperation use these same objects
     * as keys.
     */
    public static final Integer CONNECTION_ID = new Integer(203);
    public static final Integer BODY = new Integer(72);
    public static final Integer END_OF_BODY = new Integer(73);
    public static final Integer AUTH_CHALLENGE = new Integer(77);
    public static final Integer AUTH_RESPONSE = new Integer(78);
    public static final Integer TARGET = new Integer(70);

    /**
     * Maps each Integer header id to its value. A Hashtable cannot hold null, so an absent header
     * is removed rather than stored as null.
     */
    public Hashtable headers = new Hashtable();

    public abstract int getResponseCode() throws java.io.IOException;


    /**
     * Example: a 32-byte buffer holds 30 bytes and 10 more are appended, needing 40. A new buffer
     * of max(64, 40) = 64 bytes is made and the 30 old bytes are copied in first. Doubling keeps
     * repeated small appends from copying the whole body each time.
     */
    public synchronized void appendBody(byte[] buffer, int offset,  int length) {
        int totalLength = bodyLength + length;
        if (totalLength > bodyBuffer.length) {
            byte[] newBuffer = new byte[Math.max(bodyBuffer.length * 2, totalLength)];
            System.arraycopy(bodyBuffer, 0, newBuffer, 0, bodyLength);
            bodyBuffer = newBuffer; // register new buffer
            // Wakes any thread waiting on this object's monitor once the larger buffer is in
            // place.
            notifyAll();
        }
        System.arraycopy(buffer, offset, bodyBuffer, bodyLength, length);
        bodyLength = totalLength;
        // The stored value is the whole buffer, which may be longer than the body, so readers need
        // getBodyLength to know how many bytes count.
        setRawHeader(BODY, bodyBuffer);
    }

    /**
     * Drops the first offset bytes and slides the rest to the front of the same array. With 100
     * bytes and offset 40, bytes 40 to 99 move to 0 to 59 and bodyLength becomes 60.
     */
    public void discardBody(int offset) {
        int newCount = bodyLength - offset;
        byte[] newBuffer = bodyBuffer;
        if (newCount > 0) {
            System.arraycopy(newBuffer, offset, newBuffer, 0, newCount);
        } else {
            // When nothing is left, the BODY entry is removed, but bodyBuffer itself is kept for
            // later appends.
            newBuffer = null;
        }
        bodyLength = newCount;
        setRawHeader(BODY, newBuffer);
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public Object getHeaderValue(Integer headerId) {
        return headers.get(headerId);
    }

    /**
     * No id or type check is made here, unlike in setHeader.
     */
    public void setRawHeader(Integer headerId, Object value) {
        if (value == null) {
            headers.remove(headerId);
        }
        else {
            headers.put(headerId, value);
        }
    }

    public Object removeHeader(Integer id) {
        return headers.remove(id);
    }

    /**
     * Ids accepted by getHeader and setHeader. BODY, END_OF_BODY, CONNECTION_ID and the two
     * authentication ids are not among them, so those are read and written only through
     * getHeaderValue and setRawHeader.
     */
    private boolean isSupportedHeader(int id) {
        return id == 76 ||
               id == 192 ||
               id == 5 ||
               id == 71 ||
               id == 195 ||
               id == 1 ||
               id == 79 ||
               id == 70 ||
               id == 196 ||
               id == 68 ||
               id == 66 ||
               id == 74 ||
               (id >= 48 && id <= 63) ||
               (id >= 112 && id <= 127) ||
               (id >= 176 && id <= 191) ||
               (id >= 240 && id <= 255);
    }

    public Object getHeader(int id) {
        Preconditions.rejectArgumentIf(!isSupportedHeader(id));
        Integer headerId = new Integer(id);

        return getHeaderValue(headerId);
    }

    /**
     * Each id group must carry one value class: String, byte[], Byte, Long or Calendar. A null
     * value skips the type checks and removes the header.
     */
    public void setHeader(int id, Object value) {
        Preconditions.rejectArgumentIf(!isSupportedHeader(id));
        Integer headerId = new Integer(id);

        if (value != null) {
            if (id == 1 || id == 66 || id == 5 || (id >= 48 && id <= 63)) {
                Preconditions.rejectArgumentIf(!(value instanceof String));
            } else if (id == 70 || id == 71 || id == 76 || id == 79 || id == 74 || (id >= 112 && id <= 127)) {
                Preconditions.rejectArgumentIf(!(value instanceof byte[]));
            } else if (id >= 176 && id <= 191) {
                Preconditions.rejectArgumentIf(!(value instanceof Byte));
            } else if (id == 192 || id == 195 || (id >= 240 && id <= 255)) {
                Preconditions.rejectArgumentIf(!(value instanceof Long));
                long l = ((Long)value).longValue();
                // The Long must fit in unsigned 32 bits, 0 to 4294967295, because
                // writeFourByteValue writes only four bytes.
                Preconditions.rejectArgumentIf(l < 0 || l > 0xFFFFFFFFl);
            } else if (id == 68 || id == 196) {
                Preconditions.rejectArgumentIf(!(value instanceof Calendar));
            }
        }
        setRawHeader(headerId, value);
    }

    /**
     * Returns null, not an empty array, when no header is set. The ids come in the table's
     * enumeration order.
     */
    public int[] getHeaderList() {
        if (hasNoHeaders()) {
            return null;
        }
        else {
            int[] arr = new int[headers.size()];
            int n = 0;
            Enumeration e = headerIds();
            while (e.hasMoreElements()) {
                Integer i = (Integer) e.nextElement();
                arr[n++] = i.intValue();
            }
            return arr;
        }
    }



    public void createAuthenticationChallenge(String realm, boolean userIdRequired, boolean fullAccess) {
        // fullAccess is passed inverted as the challenge's second argument. The encoded bytes are
        // stored under AUTH_CHALLENGE, replacing any earlier challenge.
        ObexAuth.Challenge challenge = new ObexAuth.Challenge(realm, !fullAccess, userIdRequired);
        setRawHeader(AUTH_CHALLENGE, challenge.encode());
    }

    public Enumeration headerIds() {
        return headers.keys();
    }

    public void clearHeaders() {
        // The body buffer is kept and only its length is reset, so its old bytes are overwritten
        // by the next appendBody.
        bodyLength = 0;
        headers.clear();
    }

    public boolean hasNoHeaders() {
        return headers.isEmpty();
    }


    /**
     * Body data is copied into this set's own buffer through appendBody, after any body it already
     * holds. END_OF_BODY bytes are added there too and end up under BODY. Every other value is
     * stored as the same object reference that src holds.
     */
    public void copyHeadersFrom(ObexHeaderSet src) {
        for (Enumeration e = src.headerIds(); e.hasMoreElements();) {
            Integer id = (Integer) e.nextElement();
            Object v = src.getHeaderValue(id);

            if (id.equals(BODY) || id.equals(END_OF_BODY)) {
                byte[] copy = (byte[]) v;
                // A body built by appendBody is the source's buffer, valid only up to its bodyLength.
                appendBody(copy, 0, copy == src.bodyBuffer ? src.bodyLength : copy.length);
            } else {
                setRawHeader(id, v);
            }
        }
    }


    /**
     * TARGET, if present, is written first, and CONNECTION_ID is then left out entirely. Without
     * TARGET, CONNECTION_ID is written first when it is set. All remaining headers follow in table
     * enumeration order.
     */
    public byte[] encodeHeaders() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bo);


        if (headers.get(TARGET) == null) {
            if (headers.get(CONNECTION_ID) != null)
                writeHeader(os, CONNECTION_ID);
        }
        else {
            writeHeader(os, TARGET);
        }

        for (Enumeration e = headerIds(); e.hasMoreElements();) {
            Integer headerId = (Integer) e.nextElement();
            if (!headerId.equals(TARGET) && !headerId.equals(CONNECTION_ID)) {
                writeHeader(os, headerId);
            }
        }

        return bo.toByteArray();
    }


    /**
     * Writes only the first lenght bytes of bodyContent, so a buffer longer than the body can be
     * passed directly.
     */
    public static void writeBody(DataOutputStream os, byte[] bodyContent, int lenght) throws IOException {
        writeByteSequenceOfLength(os, 72, bodyContent, lenght);
    }


    /**
     * Looks up the stored value and writes it in the layout for its id group. Strings and byte
     * sequences get an id byte, a two-byte length and the data. Byte and four-byte values get an
     * id byte and a fixed-size value. An id outside every group throws RuntimeException.
     */
    public void writeHeader(DataOutputStream os, Integer headerId) throws IOException {
        Object v = headers.get(headerId);
        int id = headerId.intValue();
        if (id == 1 || id == 5 || (id >= 48 && id <= 63)) {
            try {
                writeUnicodeString(os, id, (String) v);
            } catch (java.io.UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (id == 66) {
            try {
                writeAsciiString(os, id, (String)v);
            } catch (java.io.UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (id == 70 || id == 71 || id == 79 || id == 74 || id == 76
                || id == 73 || id == 77 || id == 78 || (id >= 112 && id <= 127)) {
            writeByteSequence(os, id, (byte[])v);
        } else if (id >= 176 && id <= 191) {
            Byte b = (Byte)v;
            // One-byte values carry no length field.
            os.write(id);
            os.write(b.byteValue());
        } else if (id == 192 || id == 195 || id == 203 || (id >= 240 && id <= 255)) {
            writeFourByteValue(os, id, ((Long)v).longValue());
        } else if (id == 196) {
            // Stored as whole seconds since the epoch; the division drops the milliseconds.
            writeFourByteValue(os, id, ((Calendar)v).getTime().getTime() / 1000);
        } else if (id == 68) {
            // Copies the instant into a UTC calendar so that every field below is read in UTC,
            // whatever zone the value was built in.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTime(((Calendar) v).getTime());
            // Builds UTC digits, 'T', digits, 'Z', padding each field after the year to two digits;
            // e.g. hour 7 becomes "07".
            StringBuffer sb = new StringBuffer();
            // The year is written without padding.
            sb.append(c.get(Calendar.YEAR));
            if (10 > c.get(Calendar.MONTH) + 1) {
                sb.append('0');
            }
            sb.append(c.get(Calendar.MONTH) + 1);
            if (10 > c.get(Calendar.DATE)) {
                sb.append('0');
            }
            sb.append(c.get(Calendar.DATE));
            sb.append('T');
            if (10 > c.get(Calendar.HOUR_OF_DAY)) {
                sb.append('0');
            }
            sb.append(c.get(Calendar.HOUR_OF_DAY));
            if (10 > c.get(Calendar.MINUTE)) {
                sb.append('0');
            }
            sb.append(c.get(Calendar.MINUTE));
            if (10 > c.get(Calendar.SECOND)) {
                sb.append('0');
            }
            sb.append( c.get(Calendar.SECOND));
            sb.append('Z');
            try {
                writeByteSequence(os, id, sb.toString().getBytes("ISO8859_1"));
            } catch (UnsupportedEncodingException e) {
                // should not happen
            }
        } else {
            throw new RuntimeException("unknown id " + id);
        }
    }


    private static void writeByteSequence(DataOutputStream os, int headerId, byte[] bytes) throws IOException {
        writeByteSequenceOfLength(os, headerId, bytes, bytes.length);
    }


    /**
     * The length field counts the id byte and its own two bytes as well as the data, so 10 data
     * bytes give a length of 13.
     */
    private static void writeByteSequenceOfLength(DataOutputStream os, int headerId, byte[] bytes, int length) throws IOException {
        os.write(headerId);
        os.writeShort(length + 3);
        os.write(bytes, 0, length);
    }


    /**
     * Writes ISO-8859-1 bytes followed by one zero byte. The length adds 4 for the id, the length
     * field and the terminator, so "abc" gives 7.
     */
    private static void writeAsciiString(DataOutputStream os, int headerId, String str) throws UnsupportedEncodingException, IOException {
        byte[] bytes = str.getBytes("ISO8859_1");
        os.write(headerId);
        os.writeShort(bytes.length + 4);
        os.write(bytes, 0, bytes.length);
        os.write(0);
    }


    /**
     * Each char goes out as two big-endian bytes, followed by a two-byte zero terminator. "ab"
     * gives a length of 2*2+5 = 9.
     */
    private static void writeUnicodeString(DataOutputStream os, int headerId, String str) throws IOException {
        os.write(headerId);
        os.writeShort(str.length() * 2 + 5);
        os.writeChars(str);
        // null terminator is included
        os.writeShort(0);
    }


    private static void writeFourByteValue(DataOutputStream os, int headerId, long value) throws IOException {
        os.write(headerId);
        // Only the low 32 bits are kept, so 4294967295 is written as FF FF FF FF.
        os.writeInt((int) value);
    }


    /**
     * Reads headers until the stream is empty; on a byte-array stream, available() is the count of
     * bytes left. Each header is read in the layout of its id group and stored with setRawHeader.
     */
    private void readHeaders(DataInputStream in) throws IOException {
        while (in.available() > 0) {
            int id = in.read();
            Object value = null;
            if (id == 1 || id == 5 || (id >= 48 && id <= 63)) {
                try {
                    value = readUnicodeString(in);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (id == 66) {
                try {
                    value = readAsciiString(in);
                } catch (UnsupportedEncodingException e) {
                    // should not happen
                }
            } else if (id == 70 || id == 79 || id == 71 || id == 74 || id == 76 || id == 72
                    || id == 73 || id == 77 || id == 78 || (id >= 112 && id <= 127)) {
                // BODY (72) is read here as an ordinary byte sequence and stored as its own array,
                // not through appendBody, so bodyLength is left unchanged.
                value = readByteSequence(in);
            } else if (id >= 176 && id <= 191) {
                value = new Byte(in.readByte());
            } else if (id == 192 || id == 195 || id == 203 || (id >= 240 && id <= 255)) {
                value = new Long(in.readInt());
            } else if (id == 196) {
                Calendar cal = Calendar.getInstance();
                // The mask makes the four bytes an unsigned second count before it is scaled to
                // milliseconds.
                cal.setTime(new Date((in.readInt() & 0xFFFFFFFFL) * 1000));
                value = cal;
            } else if (id == 68) {
                Calendar c = Calendar.getInstance();
                String s = null;
                try {
                    s = new String(readByteSequence(in), "ISO8859_1");
                } catch (UnsupportedEncodingException e) {
                    // should not happen
                }
                // The fixed positions read below need at least 15 characters, and a shorter value
                // fails as an IOException.
                if (s == null || s.length() < 15) {
                    throw new IOException("invalid time header");
                }
                // Without a trailing Z, the fields are taken in the default time zone.
                if (s.endsWith("Z")) {
                    c.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                try {
                    // Fixed positions: year 0-3, month 4-5, day 6-7, then hour, minute and second
                    // after index 8. A trailing 'Z' marks UTC, read above.
                    c.set(Calendar.YEAR, Integer.parseInt(s.substring(0, 4)));
                    c.set(Calendar.MONTH, Integer.parseInt(s.substring(4, 6)) - 1);
                    c.set(Calendar.DATE, Integer.parseInt(s.substring(6, 8)));
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s.substring(9, 11)));
                    c.set(Calendar.MINUTE, Integer.parseInt(s.substring(11, 13)));
                    c.set(Calendar.SECOND, Integer.parseInt(s.substring(13, 15)));
                } catch (NumberFormatException e) {
                    throw new IOException("invalid time header");
                }
                value = c;
            } else {
                // An unknown id throws RuntimeException, which the byte-array constructor does not
                // catch, unlike the IOException cases.
                throw new RuntimeException("unknown id " + id);
            }
            setRawHeader(new Integer(id), value);
        }
    }

    /**
     * Reads the unsigned two-byte length and subtracts the fixed overhead. A length of 13 with
     * overhead 3 leaves 10 data bytes, and a length below the overhead throws IOException.
     */
    private static int readContentLength(DataInputStream in, int overhead) throws IOException {
        int length = in.readUnsignedShort();
        if (length < overhead) {
            throw new IOException("invalid header length " + length);
        }
        return length - overhead;
    }

    private byte[] readByteSequence(DataInputStream in) throws IOException {
        byte[] bytes = new byte[readContentLength(in, 3)];
        in.readFully(bytes);
        return bytes;
    }

    private String readAsciiString(DataInputStream in) throws UnsupportedEncodingException, IOException {
        // Overhead 4 covers the id, the length field and the one-byte terminator. The terminator
        // is read after the data and its value is not checked.
        byte[] bytes = new byte[readContentLength(in, 4)];
        in.readFully(bytes);
        // read the null termination
        in.read();
        return new String(bytes, "ISO8859_1");
    }

    private String readUnicodeString(DataInputStream in) throws IOException {
        // Overhead 5 covers the id, the length field and the two-byte terminator. A length of 9
        // leaves 4 bytes, which is 2 chars.
        char[] chars = new char[readContentLength(in, 5) / 2];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = in.readChar();
        }
        // read the null termination
        in.readChar();
        return new String(chars);
    }


    /**
     * Parses headers from offset to the end of data. An IOException stops parsing silently and
     * keeps the headers read before it.
     */
    public ObexHeaderSet(byte[] data, int offset) {
        try {
            readHeaders(new DataInputStream(new ByteArrayInputStream(data, offset, data.length - offset)));
        } catch (IOException e) {
        }
    }


    /**
     * Starts with no headers and an empty body.
     */
    public ObexHeaderSet() {
    }
}
