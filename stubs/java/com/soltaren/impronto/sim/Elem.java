// Stand-in for the Bluetooth adapter's native library (libimpronto): one element of a simulated
// service record, kept in the radio directory with Java serialization.
package com.soltaren.impronto.sim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A service record value: its JSR-82 type code and a value of one of these kinds: null (NULL),
 * Long (integers up to 64 bits), byte[] (U_INT_8, U_INT_16, INT_16), String (STRING, URL, and UUID
 * as 32 upper-case hex digits), Boolean (BOOL), or a list of elements (DATSEQ, DATALT).
 */
public final class Elem implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int NULL = 0x00, U_INT_4 = 0x0A, UUID = 0x18, BOOL = 0x28, DATSEQ = 0x30, DATALT = 0x38;

    public final int type;
    public final Object value;

    public Elem(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    /** The elements of a DATSEQ or DATALT. */
    @SuppressWarnings("unchecked")
    public List<Elem> items() {
        return (List<Elem>)value;
    }

    /** A sequence of the given type holding {@code items}. */
    public static Elem seq(int type, List<Elem> items) {
        return new Elem(type, new ArrayList<>(items));
    }

    /** True if this element or one inside it is the UUID {@code uuid} (32 upper-case hex digits). */
    public boolean contains(String uuid) {
        if (type == UUID) return uuid.equals(value);
        if (type == DATSEQ || type == DATALT)
            for (Elem e : items())
                if (e.contains(uuid)) return true;
        return false;
    }
}
