package com.soltaren.impronto.util;

import java.util.Random;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/**
 * Utility class for UUID creation and manipulation.
 */
public final class UUIDUtil {

    /**
     * Shared scratch buffer. Only generateUUID writes it, and that method is synchronized.
     */
    private static byte[] uuidBytes = new byte[16];
    private static int maxSequence = 9999;
    private static int sequence;
    private static int clockSeqMask = 0x3FFF; // 14 bits
    /**
     * Random start value, masked to 0..0x3FFF, the 14 bits the clock sequence field holds.
     */
    private static int clockSeq = new Random().nextInt() & clockSeqMask;
    private static long lastTimestamp = 0;

    // cached Bluetooth address of local device
    private static String localAddress;

    private UUIDUtil() {
    }

    /**
     * Add a protocol UUID to the protocol descriptor list in ServiceRecord.
     *
     * @param record service record to modify
     * @param protocolUUID UUID of the protocol to add
     */
    public static void addToProtocolDescriptorList(ServiceRecord record, UUID protocolUUID) {

        // attribute 0x0004 is the protocol descriptor list
        DataElement protocols = record.getAttributeValue(BluetoothConstants.PROTOCOL_DESCRIPTOR_LIST);
        DataElement descriptor = new DataElement(DataElement.DATSEQ);
        descriptor.addElement(new DataElement(DataElement.UUID, protocolUUID));
        protocols.addElement(descriptor);
        record.setAttributeValue(BluetoothConstants.PROTOCOL_DESCRIPTOR_LIST, protocols);

    }

    /**
     * Shortcut for call to <code>generateUUID32()</code>.
     *
     * @param name arbitrary data
     * @return 32-bit UUID
     */
    public static UUID generateUUID(String name) {
        return generateUUID32(name);
    }

    /**
     * Generate a 32-bit UUID from arbitrary data.
     *
     * @param name arbitrary data
     * @return 32-bit UUID
     */
    public static UUID generateUUID32(String name) {
        // Masks the signed hash to an unsigned 32-bit value, so a hashCode of -1 gives 0xFFFFFFFF.
        // Equal strings always give equal UUIDs, and different strings can collide.
        return new UUID(name.hashCode() & 0xFFFFFFFFL);
    }

    /**
     * Generate a 16-bit UUID from arbitrary data.
     *
     * @param name arbitrary data
     * @return 16-bit UUID
     */
    public static UUID generateUUID16(String name) {
        // Keeps only the low 16 bits of the hash, so collisions are likelier than with
        // generateUUID32.
        return new UUID(name.hashCode() & 0xFFFFL);
    }

    /**
     * Create a 128-bit UUID.
     *
     * @return 128-bit UUID
     */
    public static synchronized UUID generateUUID() {

        // create string buffer
        StringBuffer buf = new StringBuffer();

        // get current timestamp
        long timestamp = currentTimestamp();

        // if hit new time cycle
        if (timestamp != lastTimestamp) {
            // check if the clock has been set back
            if (timestamp < lastTimestamp) {
                sequence = 0; // reset sequence
                // The clock went back, so a new clock sequence keeps new UUIDs apart from ones
                // already issued for later times.
                clockSeq = nextClockSeq(clockSeq);
            } else {
                sequence = 0; // reset sequence
            }
            // otherwise if hit sequence number limit
        } else if (sequence == maxSequence) {
            // spin till the next timestamp
            do {
                // After maxSequence (9999) UUIDs in one tick, busy-wait until the clock changes so
                // the sequence can restart at 0.
                timestamp = currentTimestamp();
            } while (timestamp == lastTimestamp);
            if (timestamp < lastTimestamp) {
                sequence = 0; // reset sequence
                clockSeq = nextClockSeq(clockSeq);
            } else {
                sequence = 0; // reset sequence
            }
        } else {
            // else increase sequence number
            sequence++;
        }

        // save timestamp
        lastTimestamp = timestamp;

        // clock sequence is only 14 bits to the 100ns counter is
        // incremented here (rather than ms counter) to ensure the
        // time stamp will always be unique
        if (sequence != 0) {
            // One millisecond is 10000 units of 100 ns, so adding a sequence of at most 9999 stays
            // below the next millisecond's base value.
            timestamp += sequence;
        }

        // change the uuid type to 1 (time based uuid)
        timestamp &= 0x0FFFFFFFFFFFFFFFL;
        // The top four bits now hold version 1.
        timestamp |= (0x1L << 60);

        // convert time value to byte array
        for (int i = 0; i < 8; i++) {
            // Big-endian: byte 15 gets the lowest time byte and byte 8 the version nibble with the
            // highest time bits.
            uuidBytes[15 - i] = (byte) ((timestamp >> (i * 8)) & 0xFF);
        }

        // save clock sequence
        uuidBytes[7] = (byte) ((0x1 << 7) | ((clockSeq >> 8) & 0x3F));
        // Byte 7 above holds the variant bits 10 plus the high 6 clock sequence bits, and this
        // byte holds the low 8.
        uuidBytes[6] = (byte) (clockSeq & 0xFF);

        // get local Bluetooth address
        if (localAddress == null) {
            try {
                // Looked up once and cached. Failure is rethrown unchecked because the method
                // declares no checked exception.
                localAddress = LocalDevice.getLocalDevice().getBluetoothAddress();
            } catch (BluetoothStateException e) {
                throw new RuntimeException(e.toString());
            }
        }

        // The address's 12 hex digits plus bytes 6..15 as 20 hex digits make the 32 digits of a
        // 128-bit UUID.
        buf.append(localAddress);

        // append clock sequence and time bytes in hex
        for (int i = 6; i < uuidBytes.length; i++) {
            int x = uuidBytes[i] & 0xFF;

            // Pad to two digits, e.g. 0x0A gives "0a".
            if (x <= 0x0F) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(x));
        }

        // false selects the 128-bit form.
        return new UUID(buf.toString(), false);

    }

    private static final int nextClockSeq(int seq) {

        // Wraps to 0 after 0x3FFF.
        if (seq++ >= clockSeqMask)
            seq = 0;

        return seq;

    }

    /**
     * Resolution is one millisecond, scaled to 100 ns units. Uniqueness within a millisecond comes
     * from the sequence.
     */
    private static final long currentTimestamp() {
        // number of milliseconds between Gregorian calendar date of
        // October 15, 1582 and January 1, 1970 (Unix Epoch)
        long offset = 12219292800000L;

        // return number of 100-nanosecond intervales since
        // Gregorian creation of Time
        return (System.currentTimeMillis() + offset) * 10000L;
    }

}
