/*
 * Tests Converters' lookup by name and class, each DataConverter's conversion and default
 * behaviour, and ConverterUtil's registry. Lookups return shared instances, so assertSame holds
 * across aliases. Registering in ConverterUtil changes its static registry.
 */
package com.landatro.javase.util.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.junit.Test;

public class ConvertersTest {

    @Test
    public void namesFindTheirConvertersCaseFolded() {
        // Names are case-folded, and aliases map to one instance: "int", "INTEGER",
        // "java.lang.Integer" and Integer.class. "[I" is the JVM name of int[].
        assertSame(Converters.getConverter("int"), Converters.getConverter("INTEGER"));
        assertSame(Converters.getConverter("java.lang.Integer"), Converters.getConverter(Integer.class));
        assertSame(Converters.getConverter("[I"), Converters.getConverter(int[].class));
        assertTrue(Converters.getConverter("String") instanceof StringConverter);
        assertTrue(Converters.getConverter("Time") instanceof TimeConverter);
        assertTrue(Converters.getConverter(Timestamp.class) instanceof TimestampConverter);
        assertTrue(Converters.getConverter(String[].class) instanceof StringArrayConverter);
        // An unknown name falls back to the "objects" converter.
        assertSame(Converters.getConverter("objects"), Converters.getConverter("no such type"));
    }

    private static Object convert(String type, Object value) {
        return Converters.getConverter(type).convert(value);
    }

    @Test
    public void eachConverterConvertsOrGivesTheDefault() throws Exception {
        assertEquals(12, convert("int", "12"));
        // Strings are trimmed before parsing.
        assertEquals(12L, convert("long", " 12 "));
        // 12.7 becomes 12, truncated rather than rounded.
        assertEquals((short) 12, convert("short", 12.7));
        assertEquals((byte) 1, convert("byte", "1"));
        assertEquals(2.5F, convert("float", "2.5"));
        assertEquals(2.5, convert("double", 2.5F));
        // The char converter takes the first character.
        assertEquals('a', convert("char", "abc"));
        assertEquals(true, convert("boolean", "TRUE"));
        // A null boolean converts to FALSE.
        assertEquals(Boolean.FALSE, convert("boolean", null));
        assertEquals("5", convert("string", 5));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02"), convert("date", "2020-01-02"));
        assertEquals(Time.valueOf("03:04:05"), convert("time", "03:04:05"));
        assertEquals(Timestamp.valueOf("2020-01-02 03:04:05"), convert("timestamp", "2020-01-02 03:04:05"));
        // Array converters split strings on ';', convert each element of an Object array or
        // primitive array, and wrap a single value into a one-element array.
        assertArrayEquals(new int[] {1, 2}, (int[]) convert("int[]", "1;2"));
        assertArrayEquals(new long[] {1, 2}, (long[]) convert("long[]", new Object[] {1, "2"}));
        assertArrayEquals(new short[] {1}, (short[]) convert("short[]", 1));
        assertArrayEquals(new float[] {1.5F}, (float[]) convert("float[]", "1.5"), 0);
        assertArrayEquals(new double[] {1, 2}, (double[]) convert("double[]", new int[] {1, 2}), 0);
        // "0" reads as false.
        assertArrayEquals(new boolean[] {true, false}, (boolean[]) convert("boolean[]", "true;0"));
        // "bytes" gives the string's bytes in the default charset.
        assertArrayEquals("ab".getBytes(), (byte[]) convert("bytes", "ab"));
        assertArrayEquals(new char[] {'a', 'b'}, (char[]) convert("chars", "ab"));
        assertArrayEquals(new String[] {"a", "b"}, (String[]) convert("strings", "a; b"));
        // Parts are trimmed and the empty part between ";;" is dropped, giving a, b, c.
        assertArrayEquals(new String[] {"a", "b", "c"}, (String[]) convert("String[]", "a; b;;c"));
        // "objects" wraps a single value into an array of its runtime type, here Integer[]{5}.
        assertArrayEquals(new Integer[] {5}, (Integer[]) convert("objects", 5));
        assertEquals(InetAddress.getByName("127.0.0.1"), convert("inet_address", "127.0.0.1"));

        // defaults: for null, and for a value that does not convert
        DataConverter time = Converters.getConverter("time");
        Time noon = Time.valueOf("12:00:00");
        // The same default instance is returned for null input and for input that does not parse.
        assertSame(noon, time.convert(null, noon));
        assertSame(noon, time.convert("not a time", noon));
        assertEquals("d", Converters.getConverter("string").convert(null, "d"));
        // An empty string has no first character, so the default 'z' is used.
        assertEquals('z', Converters.getConverter("char").convert("", 'z'));
        // Without a default, an unparseable date gives null.
        assertNull(Converters.getConverter("date").convert("not a date"));
        assertEquals(7, Converters.getConverter("int").convert(null, 7));
        assertEquals((byte) 9, Converters.getConverter("byte").convert("x", (byte) 9));
        assertEquals(2.5, Converters.getConverter("double").convert("x", 2.5));
    }

    @Test
    public void converterUtilKeysFromAndTo() {
        // The converter is registered by its generic types Integer to String. A Double has no such
        // converter, so its conversion gives the default "none".
        ConverterUtil.addConverter(new IntegerToTextConverter());
        assertEquals("#12", ConverterUtil.convert(12, String.class));
        assertEquals("none", ConverterUtil.convert(1.5, String.class, "none"));

        DataConverter ints = Converters.getConverter("int");
        // Converters can also be registered and fetched under an explicit class or name key.
        ConverterUtil.addConverter(Integer.class, ints);
        ConverterUtil.addConverter("int", ints);
        assertSame(ints, ConverterUtil.getConverter(Integer.class));
        assertSame(ints, ConverterUtil.getConverter("int"));
    }

    public static class IntegerToTextConverter extends AbstractConverter<Integer, String> {
        /**
         * 12 becomes "#12".
         */
        protected String doConvert(Integer obj, String defValue) {
            return "#" + obj;
        }
    }
}
