/*
 * Static table mapping type names to shared converter instances, filled once at class load. Each
 * converter is registered under several aliases: short names, Java class names as returned by
 * Class.getName (such as "[I" for int[]), and array spellings like "int[]". Lookup lower-cases
 * most names. When nothing matches, it falls back to the converter stored under "objects", so
 * getConverter never returns null for a non-null type.
 */
package com.landatro.javase.util.convert;

import java.util.HashMap;
import java.util.Map;

public class Converters{
    /**
     * Values are DataConverter instances; one instance serves all of its aliases and every caller.
     */
    private static Map converters = new HashMap<String,Object>(64);

    static {
        DataConverter converter = new StringConverter();
        converters.put("str", converter);
        converters.put("string", converter);
        converters.put("java.lang.String", converter);

        converter = new IntegerConverter();
        converters.put("int", converter);
        converters.put("integer", converter);
        converters.put("java.lang.Integer", converter);

        converter = new BooleanConverter();
        converters.put("bool", converter);
        converters.put("boolean", converter);
        converters.put("java.lang.Boolean", converter);

        converter = new CharConverter();
        converters.put("char", converter);
        converters.put("character", converter);
        converters.put("java.lang.Character", converter);

        converter = new ByteConverter();
        converters.put("byte", converter);
        converters.put("java.lang.Byte", converter);

        converter = new ShortConverter();
        converters.put("short", converter);
        converters.put("java.lang.Short", converter);

        converter = new LongConverter();
        converters.put("long", converter);
        converters.put("java.lang.Long", converter);

        converter = new FloatConverter();
        converters.put("float", converter);
        converters.put("java.lang.Float", converter);

        converter = new DoubleConverter();
        converters.put("double", converter);
        converters.put("java.lang.Double", converter);

        //-- SQL date type
        converter = new DateConverter();
        // The "date" key gets DateConverter's yyyy-MM-dd parsing; DateTimeConverter is not entered
        // in this table.
        converters.put("date", converter);
        converters.put("java.util.Date", converter);

        converter = new TimeConverter();
        converters.put("time", converter);
        converters.put("java.sql.Time", converter);

        converter = new TimestampConverter();
        converters.put("timestamp", converter);
        converters.put("java.sql.Timestamp", converter);

        //-- arrays
        converter = new ByteArrayConverter();
        // "[B" and the other two-character descriptors below are matched exactly, since
        // getConverter only lower-cases names longer than two characters.
        converters.put("bytes", converter);
        converters.put("byte_array", converter);
        converters.put("byte[]", converter);
        converters.put("[B", converter);

        converter = new CharArrayConverter();
        converters.put("chars", converter);
        converters.put("char_array", converter);
        converters.put("char[]", converter);
        converters.put("[C", converter);

        converter = new ShortArrayConverter();
        converters.put("short_array", converter);
        converters.put("short[]", converter);
        converters.put("[S", converter);

        converter = new IntArrayConverter();
        converters.put("ints", converter);
        converters.put("int_array", converter);
        converters.put("int[]", converter);
        converters.put("integer_array", converter);
        converters.put("[I", converter);

        converter = new LongArrayConverter();
        converters.put("long_array", converter);
        converters.put("long[]", converter);
        converters.put("[J", converter);

        converter = new FloatArrayConverter();
        converters.put("float_array", converter);
        converters.put("float[]", converter);
        converters.put("[F", converter);

        converter = new DoubleArrayConverter();
        converters.put("double_array", converter);
        converters.put("double[]", converter);
        converters.put("[D", converter);

        converter = new BooleanArrayConverter();
        converters.put("bool_array", converter);
        converters.put("boolean_array", converter);
        converters.put("boolean[]", converter);
        converters.put("[Z", converter);

        converter = new StringArrayConverter();
        converters.put("strs", converter);
        converters.put("strings", converter);
        converters.put("string_array", converter);
        converters.put("string[]", converter);
        // Names containing a dot, such as "[Ljava.lang.String;", are looked up exactly as written.
        converters.put("[Ljava.lang.String;", converter);

        converter = new ObjectConverter();
        // "object" maps to the identity converter, which differs from the unknown-type fallback.
        converters.put("object", converter);
        converters.put("java.lang.Object", converter);

        converter = new ObjectArrayConverter();
        // "objects" is also the key getConverter uses for unknown types, so unmatched names get
        // ObjectArrayConverter, which wraps non-array values in a one-element array.
        converters.put("objects", converter);
        converters.put("object_array", converter);
        converters.put("Object[]", converter);
        converters.put("[Ljava.lang.Object;", converter);

        converter = new InetAddressConverter();
        converters.put("inet_address", converter);
        converters.put("java.net.InetAddress", converter);

    }

    public static DataConverter getConverter(String type) {
        // A null type is rejected with IllegalArgumentException rather than falling back.
        if (type == null) {
            throw new IllegalArgumentException("Null type");
        }

        String ignoreCaseType = type;

        int len = type.length();
        // Names longer than two characters and without a dot are folded to lower case, so "INT" or
        // "Boolean" match "int" and "boolean", while "[I" and "java.lang.Integer" stay case-exact.
        if (len > 2 && type.indexOf('.') < 0) {
            ignoreCaseType = type.toLowerCase();
        }

        DataConverter converter = (DataConverter)converters.get(ignoreCaseType);
        if(converter == null) {
            // Any miss, including a misspelt or unregistered name, yields the converter stored
            // under "objects".
            converter = (DataConverter)converters.get("objects");
        }

        return converter;
    }

    public static DataConverter getConverter(Class clazz) {
        // Uses Class.getName: int.class gives "int", int[].class gives "[I" and String.class gives
        // "java.lang.String", all of which are keys above.
        return getConverter(clazz.getName());
    }

}
