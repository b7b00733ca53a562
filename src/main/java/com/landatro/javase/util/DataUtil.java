/*
 * Converts loosely typed values for callers such as AbstractParameters. Each scalar getter takes a
 * value that is already the right kind, otherwise parses the trimmed toString text from getText,
 * and returns the default when that fails. Array getters first accept a matching primitive array,
 * else flatten the value with toArray and convert each element with zero or false as its default.
 * getDate tries a full timestamp pattern before a date-only one.
 */
package com.landatro.javase.util;

import com.landatro.javase.lang.StringUtil;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Converts loosely typed values (numbers, text, arrays, collections) to the types callers ask for,
 * answering the given default when a value can't be converted. Text lists are split at ';'.
 */
public class DataUtil {

    public static int getInt(Object obj) {
        return getInt(obj, 0);
    }

    public static int getInt(Object obj, int def) {
        // Any Number narrows with intValue, so a Double 2.9 gives 2 and a Long beyond int range
        // wraps.
        if (obj instanceof Number) return ((Number) obj).intValue();
        try {
            // null reads as "", which fails parsing and gives def.
            return Integer.parseInt(getText(obj));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLong(Object obj, long def) {
        if (obj instanceof Number) return ((Number) obj).longValue();
        try {
            return Long.parseLong(getText(obj));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float getFloat(Object obj, float def) {
        if (obj instanceof Number) return ((Number) obj).floatValue();
        try {
            return Float.parseFloat(getText(obj));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double getDouble(Object obj, double def) {
        if (obj instanceof Number) return ((Number) obj).doubleValue();
        try {
            return Double.parseDouble(getText(obj));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static byte getByte(Object obj, byte def) {
        if (obj instanceof Number) return ((Number) obj).byteValue();
        try {
            // parseByte rejects text outside -128..127, so "200" gives def, while a Number 200
            // narrows to -56.
            return Byte.parseByte(getText(obj));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static short getShort(Object obj, short def) {
        if (obj instanceof Number) return ((Number) obj).shortValue();
        try {
            return Short.parseShort(getText(obj));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A Character, the first character of a text, or a number's char code. */
    public static char getChar(Object obj, char def) {
        if (obj instanceof Character) return (Character) obj;
        // The cast keeps the low 16 bits of the int, e.g. 65 gives 'A'.
        if (obj instanceof Number) return (char) ((Number) obj).intValue();
        String text = getText(obj);
        // getText already trims, so " x" gives 'x' and only empty or null input gives def.
        return StringUtil.isValid(text) ? text.charAt(0) : def;
    }

    /** A Boolean, a number (non-zero is true) or the text true/false/1/0. */
    public static boolean getBoolean(Object obj, boolean def) {
        if (obj instanceof Boolean) return (Boolean) obj;
        // Goes through intValue, so 0.5 truncates to 0 and reads as false.
        if (obj instanceof Number) return ((Number) obj).intValue() != 0;
        String text = getText(obj);
        // "1" and "0" must match exactly, while "TRUE" or "False" match through equalsIgnoreCase.
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) return true;
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) return false;
        return def;
    }

    public static String getString(Object obj, String def) {
        return StringUtil.getString(obj, def);
    }

    /** A Date, milliseconds, or a text as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd". */
    public static Date getDate(Object obj, Date def) {
        Date date = getDate(obj, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), null);
        // Order matters: DateFormat.parse(String) accepts a leading match and ignores the rest, so
        // trying "yyyy-MM-dd" first would drop the time from full timestamps, while date-only text
        // fails the first pattern and reaches the second.
        return date != null ? date : getDate(obj, new SimpleDateFormat("yyyy-MM-dd"), def);
    }

    public static Date getDate(Object obj, DateFormat format, Date def) {
        if (obj instanceof Date) return (Date) obj;
        // A Number is taken as milliseconds since the epoch.
        if (obj instanceof Number) return new Date(((Number) obj).longValue());
        String text = getText(obj);
        // null and blank text give def without trying to parse.
        if (text.length() == 0) return def;
        try {
            // SimpleDateFormat is not thread-safe; locking on the given instance lets callers
            // share one format across threads.
            synchronized (format) {
                return format.parse(text);
            }
        } catch (ParseException e) {
            return def;
        }
    }

    public static byte[] getBytes(Object obj, byte[] def) {
        if (obj instanceof byte[]) return (byte[]) obj;
        // String.getBytes() with no argument uses the platform default charset.
        if (obj instanceof String) return ((String) obj).getBytes();
        return def;
    }

    public static char[] getChars(Object obj, char[] def) {
        if (obj instanceof char[]) return (char[]) obj;
        if (obj instanceof String) return ((String) obj).toCharArray();
        return def;
    }

    public static boolean[] getBooleanArray(Object obj, boolean[] def) {
        if (obj instanceof boolean[]) return (boolean[]) obj;
        Object[] values = toArray(obj);
        if (values == null) return def;
        boolean[] result = new boolean[values.length];
        // Elements that are not boolean-like become false; def applies only when obj itself is
        // null, and "" gives an empty array.
        for (int i = 0; i < values.length; i++) result[i] = getBoolean(values[i], false);
        return result;
    }

    public static int[] getIntArray(Object obj) {
        if (obj instanceof int[]) return (int[]) obj;
        Object[] values = toArray(obj);
        // null only for a null obj; "" becomes an empty array, not null.
        if (values == null) return null;
        int[] result = new int[values.length];
        // Unparsable elements become 0, e.g. "1;x;3" gives {1,0,3}.
        for (int i = 0; i < values.length; i++) result[i] = getInt(values[i], 0);
        return result;
    }

    public static short[] getShortArray(Object obj) {
        if (obj instanceof short[]) return (short[]) obj;
        Object[] values = toArray(obj);
        if (values == null) return null;
        short[] result = new short[values.length];
        for (int i = 0; i < values.length; i++) result[i] = getShort(values[i], (short) 0);
        return result;
    }

    public static long[] getLongArray(Object obj) {
        if (obj instanceof long[]) return (long[]) obj;
        Object[] values = toArray(obj);
        if (values == null) return null;
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) result[i] = getLong(values[i], 0L);
        return result;
    }

    public static float[] getFloatArray(Object obj) {
        if (obj instanceof float[]) return (float[]) obj;
        Object[] values = toArray(obj);
        if (values == null) return null;
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) result[i] = getFloat(values[i], 0F);
        return result;
    }

    public static double[] getDoubleArray(Object obj) {
        if (obj instanceof double[]) return (double[]) obj;
        Object[] values = toArray(obj);
        if (values == null) return null;
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) result[i] = getDouble(values[i], 0.0);
        return result;
    }

    /** The names mapped to the values at the same index, in the names' order. */
    public static Map<String, Object> getMap(String[] names, Object[] values) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < names.length; i++) {
            // Missing values pad with null, e.g. names {a,b,c} with values {1} gives a=1, b=null,
            // c=null; extra values are ignored, and a repeated name keeps its first position but
            // takes the last value.
            map.put(names[i], values != null && i < values.length ? values[i] : null);
        }
        return map;
    }

    /** Reads "k=v&amp;k=v" text into a map; a pair without '=' maps its key to "". */
    public static Map<String, String> stringToMap(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Pairs are trimmed and empty ones dropped, and the split is at the first '=', so
        // "a=1=2&&b" gives a="1=2", b="".
        for (String pair : StringUtil.toStringArray(text, '&')) {
            int pos = pair.indexOf('=');
            if (pos < 0) map.put(pair, "");
            else map.put(pair.substring(0, pos).trim(), pair.substring(pos + 1).trim());
        }
        return map;
    }

    /** Primitives, their wrappers, numbers, String, dates and enums. */
    public static boolean isBasicType(Class clazz) {
        // Boolean and Character need their own checks because they are not Numbers; the Number
        // check covers Integer, Long, BigDecimal and the like.
        return clazz != null && (clazz.isPrimitive() || clazz.isEnum()
                || Number.class.isAssignableFrom(clazz) || Date.class.isAssignableFrom(clazz)
                || clazz == String.class || clazz == Boolean.class || clazz == Character.class);
    }

    /** An entity or association type: neither basic nor an array. */
    public static boolean isObjectType(Class clazz) {
        // Arrays are excluded whatever their element type, so String[] counts as neither basic nor
        // object type.
        return clazz != null && !isBasicType(clazz) && !clazz.isArray();
    }

    private static String getText(Object obj) {
        // Trimming here lets " 42 " parse as 42 in every numeric getter.
        return obj == null ? "" : obj.toString().trim();
    }

    /** Arrays and collections element by element, text split at ';', anything else as one element. */
    private static Object[] toArray(Object obj) {
        if (obj == null) return null;
        // An Object[] is returned as the same instance, not a copy.
        if (obj instanceof Object[]) return (Object[]) obj;
        if (obj instanceof Collection) return ((Collection) obj).toArray();
        if (obj instanceof String) return StringUtil.toStringArray((String) obj, ';');
        // Primitive arrays are not Object[], so they arrive here and are boxed one element at a
        // time with Array.get.
        if (obj.getClass().isArray()) {
            Object[] values = new Object[Array.getLength(obj)];
            for (int i = 0; i < values.length; i++) values[i] = Array.get(obj, i);
            return values;
        }
        // A lone scalar becomes a one-element array, e.g. Integer 7 gives {7}.
        return new Object[] {obj};
    }
}
