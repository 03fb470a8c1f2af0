package com.soltaren.impronto.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.soltaren.impronto.TestStack;

import javax.bluetooth.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** S15: the helper rules that can break. */
public class HelpersTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    @Test
    public void generatedUuidsAreDistinctAndCarryTheLocalAddress() throws Exception {
        TestStack.start(radio.getRoot());
        UUID a = UUIDUtil.generateUUID(), b = UUIDUtil.generateUUID();
        assertNotEquals(a, b);
        assertTrue(a.toString(), a.toString().startsWith(TestStack.ADDRESS));
    }

    @Test
    public void tagValueKeepsALengthAbove127() {
        byte[] value = new byte[200];
        value[199] = 9;
        TagValue read = new TagValue(new TagValue(0x1A5, value).toByteArray());
        assertEquals((byte)0xA5, read.getTag());
        assertArrayEquals(value, read.getValue());
    }
}
