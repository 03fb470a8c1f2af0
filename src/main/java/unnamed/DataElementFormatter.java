/*
 * Turns a Bluetooth service-discovery DataElement into readable text, choosing the rendering from
 * its data type. Numbers that fit a long are shown in decimal, and wider integers as spaced hex
 * bytes. Booleans become true or false, and sequences and alternatives become their children
 * joined by spaces. Any other type goes through its value's own toString.
 */
package unnamed;

import java.util.Enumeration;

import javax.bluetooth.DataElement;

public final class DataElementFormatter {
    /**
     * Maps a four-bit value from 0 to 15 to its upper-case hex digit.
     */
    private static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'
    };

    private DataElementFormatter() {
        // not to be instantiated
    }

    /**
     * Formats the value of a data element as text.
     */
    public static String toDisplayString(DataElement de) {
        int typeDesc = de.getDataType();
        switch (typeDesc) {
            case DataElement.U_INT_1:
            case DataElement.U_INT_2:
            case DataElement.U_INT_4:
            case DataElement.INT_1:
            case DataElement.INT_2:
            case DataElement.INT_4:
            case DataElement.INT_8: {
                // Every type in this group has a value that fits in a signed long, so it is read
                // through getLong.
                return Long.toString(de.getLong());
            }
            case DataElement.U_INT_8:
            case DataElement.U_INT_16:
            case DataElement.INT_16: {
                StringBuffer sb = new StringBuffer("");
                // These wider types are read as a raw byte array and printed in array order.
                byte[] array = (byte[])de.getValue();
                for (int i = 0; 
                     i < array.length; i++) {
                    if (i != 0) {
                        sb.append(" ");
                    }
                    byte b = array[i];
                    // The shift sign-extends a negative byte, so the mask keeps only the high
                    // nibble. Byte 0xAB (-85) gives 10 and then 11, printing "AB", and two bytes
                    // print as "AB 01".
                    sb.append(HEX_DIGITS[(b >> 4) & 0xF]);
                    sb.append(HEX_DIGITS[b & 0xF]);
                }

                return sb.toString();
            }
            case DataElement.BOOL: {
                return new Boolean(de.getBoolean()).toString();
            }
            case DataElement.DATSEQ:
            case DataElement.DATALT: {
                StringBuffer sb = new StringBuffer("");
                Enumeration children = (Enumeration) de.getValue();
                while (children.hasMoreElements()) {
                    DataElement child = (DataElement) children.nextElement();
                    // Each child is rendered with its own toString, not through this method.
                    sb.append(child.toString());
                    if (children.hasMoreElements()) {
                        sb.append(" ");
                    }
                }

                return sb.toString();
            }
            default: {
                return de.getValue().toString();
            }
        }
    }
}
