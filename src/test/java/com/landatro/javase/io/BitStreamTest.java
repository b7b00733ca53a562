/*
 * Round-trips single bits through BitOutputStream and BitInputStream, and checks that
 * ReverseDataInput decodes each primitive type from little-endian bytes.
 */
package com.landatro.javase.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class BitStreamTest {

    @Test
    public void bitsComeBackMostSignificantFirstWithZeroPadding() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BitOutputStream out = new BitOutputStream(bytes);
        int[] bits = {1, 0, 1, 1, 0, 0, 0, 1, 1, 0, 1};
        for (int bit : bits) out.writeBit(bit);
        out.close();
        // The eleven bits pack most significant first: 1011 0001 gives 0xB1, and the remaining 101
        // padded with five zeros gives 1010 0000, which is 0xA0, so close must flush the partial
        // byte.
        assertArrayEquals(new byte[] {(byte) 0xB1, (byte) 0xA0}, bytes.toByteArray());

        BitInputStream in = new BitInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        for (int bit : bits) assertEquals(bit, in.readBit());
        // The padding reads back as five zero bits, ending exactly at the end of the second byte.
        for (int i = 0; i < 5; i++) assertEquals(0, in.readBit());
    }

    @Test
    public void reverseDataInputReadsLittleEndian() throws Exception {
        byte[] data = {
            (byte) 0xFE, (byte) 0xFF,  // short -2
            0x01, (byte) 0x80,         // unsigned short 0x8001
            0x41, 0x00,                // char 'A'
            0x78, 0x56, 0x34, 0x12,    // int 0x12345678
            0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01, // long 0x0102030405060708
            (byte) 0xC3, (byte) 0xF5, 0x48, 0x40,            // float 3.14f
            0, 0, 0, 0, 0, 0, 0x04, 0x40                     // double 2.5
        };
        // Each value's bytes are taken in reverse, so FE FF becomes 0xFFFE, which is -2, and 78 56
        // 34 12 becomes 0x12345678.
        ReverseDataInput in = new ReverseDataInput(new DataInputStream(new ByteArrayInputStream(data)));
        assertEquals(-2, in.readShort());
        assertEquals(0x8001, in.readUnsignedShort());
        assertEquals('A', in.readChar());
        assertEquals(0x12345678, in.readInt());
        assertEquals(0x0102030405060708L, in.readLong());
        // A delta of 0 requires an exact match.
        assertEquals(3.14f, in.readFloat(), 0);
        assertEquals(2.5, in.readDouble(), 0);
    }
}
