/*
 * Typed and Map-style access over a name-value store whose storage lives entirely in the subclass.
 * Scalar getters hand the raw value to a DataUtil converter. The number-array getters fall back to
 * the default when DataUtil gives null. size, isEmpty, clear, get, put, remove and containsKey are
 * all rebuilt from getNames, getObject, setObject and remove(String), so they follow whatever the
 * subclass stores and cost a scan of the names where they iterate.
 */
package com.landatro.javase.util;

import com.landatro.javase.lang.StringUtil;

import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the Parameters maps. A subclass gives getObject, setObject, getNames, remove(String)
 * and entrySet; every typed getter and setter and the Map members go through them. Typed getters
 * convert by DataUtil and fall back to the interface's DEFAULT_* values; lists of values in text
 * are split at ';'.
 */
public abstract class AbstractParameters extends AbstractMap<String, Object> implements Parameters<Object> {

    public Object getObject(String name, Object def) {
        Object value = getObject(name);
        // Only null falls back to def; an empty string or a zero is returned as it is.
        return value != null ? value : def;
    }

    public String getString(String name) {
        return getString(name, DEFAULT_STRING);
    }

    public String getString(String name, String def) {
        // Any non-null value becomes its toString(), e.g. Integer 5 reads as "5".
        return DataUtil.getString(getObject(name), def);
    }

    public byte getByte(String name) {
        return getByte(name, DEFAULT_BYTE);
    }

    public byte getByte(String name, byte def) {
        // Numbers narrow with byteValue, so Integer 300 reads as 44, while the text "300" fails
        // parsing and gives def.
        return DataUtil.getByte(getObject(name), def);
    }

    public char getChar(String name) {
        return getChar(name, DEFAULT_CHAR);
    }

    public char getChar(String name, char def) {
        // For example, "abc" gives 'a' and the number 65 gives 'A'.
        return DataUtil.getChar(getObject(name), def);
    }

    public boolean getBoolean(String name) {
        return getBoolean(name, DEFAULT_BOOLEAN);
    }

    public boolean getBoolean(String name, boolean def) {
        // Text other than true, false, 1 or 0, e.g. "yes", gives def.
        return DataUtil.getBoolean(getObject(name), def);
    }

    public short getShort(String name) {
        return getShort(name, DEFAULT_SHORT);
    }

    public short getShort(String name, short def) {
        return DataUtil.getShort(getObject(name), def);
    }

    public int getInt(String name) {
        return getInt(name, DEFAULT_INT);
    }

    public int getInt(String name, int def) {
        // Decimal text such as "1.5" fails Integer.parseInt and gives def, while a Double 1.5
        // truncates to 1.
        return DataUtil.getInt(getObject(name), def);
    }

    public float getFloat(String name) {
        return getFloat(name, DEFAULT_FLOAT);
    }

    public float getFloat(String name, float def) {
        return DataUtil.getFloat(getObject(name), def);
    }

    public double getDouble(String name) {
        return getDouble(name, DEFAULT_DOUBLE);
    }

    public double getDouble(String name, double def) {
        return DataUtil.getDouble(getObject(name), def);
    }

    public long getLong(String name) {
        return getLong(name, DEFAULT_LONG);
    }

    public long getLong(String name, long def) {
        return DataUtil.getLong(getObject(name), def);
    }

    public void setByte(String name, byte value) {
        setObject(name, value);
    }

    public void setChar(String name, char value) {
        setObject(name, value);
    }

    public void setShort(String name, short value) {
        setObject(name, value);
    }

    public void setInt(String name, int value) {
        setObject(name, value);
    }

    public void setBoolean(String name, boolean value) {
        setObject(name, value);
    }

    public void setLong(String name, long value) {
        setObject(name, value);
    }

    public void setFloat(String name, float value) {
        setObject(name, value);
    }

    public void setDouble(String name, double value) {
        setObject(name, value);
    }

    public String setString(String name, String value) {
        // Returns the previous value as text, or null when there was none; the primitive setters
        // return nothing.
        return DataUtil.getString(setObject(name, value), null);
    }

    public Iterator getValues() {
        // Values are gathered into a new list first, so the returned iterator does not change if
        // the store does.
        List<Object> values = new ArrayList<Object>();
        for (Iterator<String> names = getNames(); names.hasNext();) {
            values.add(getObject(names.next()));
        }
        return values.iterator();
    }

    public void putAll(Parameters parameters) {
        // Copies name by name through setObject; a null value from the other store is passed on
        // unchanged.
        for (Iterator<String> names = parameters.getNames(); names.hasNext();) {
            String name = names.next();
            setObject(name, parameters.getObject(name));
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty means getNames yields no names at all, so a name stored with null still makes this
        // false, unlike containsKey.
        return !getNames().hasNext();
    }

    @Override
    public int size() {
        int size = 0;
        // Counts by walking the whole name iterator on every call.
        for (Iterator<String> names = getNames(); names.hasNext(); names.next()) {
            size++;
        }
        return size;
    }

    @Override
    public void clear() {
        // Names are copied out first so remove never runs while getNames' iterator is still being
        // walked.
        List<String> names = new ArrayList<String>();
        for (Iterator<String> iter = getNames(); iter.hasNext();) {
            names.add(iter.next());
        }
        for (String name : names) {
            remove(name);
        }
    }

    @Override
    public Object get(Object key) {
        // Only String keys are ever stored, so any other key reads as absent.
        return key instanceof String ? getObject((String) key) : null;
    }

    @Override
    public Object put(String key, Object value) {
        return setObject(key, value);
    }

    @Override
    public Object remove(Object key) {
        return key instanceof String ? remove((String) key) : null;
    }

    @Override
    public boolean containsKey(Object key) {
        // Presence is judged by value: a name mapped to null reports false.
        return get(key) != null;
    }

    public boolean[] getBooleanArray(String name) {
        return getBooleanArray(name, DEFAULT_BOOLEAN_ARRAY);
    }

    public boolean[] getBooleanArray(String name, boolean[] def) {
        return DataUtil.getBooleanArray(getObject(name), def);
    }

    public byte[] getByteArray(String name) {
        return getByteArray(name, DEFAULT_BYTE_ARRAY);
    }

    public byte[] getByteArray(String name, byte[] def) {
        return DataUtil.getBytes(getObject(name), def);
    }

    public char[] getCharArray(String name) {
        return getCharArray(name, DEFAULT_CHAR_ARRAY);
    }

    public char[] getCharArray(String name, char[] def) {
        return DataUtil.getChars(getObject(name), def);
    }

    public double[] getDoubleArray(String name) {
        return getDoubleArray(name, DEFAULT_DOUBLE_ARRAY);
    }

    public double[] getDoubleArray(String name, double[] def) {
        // DataUtil's number-array converters return null instead of taking a default, so the
        // fallback happens here; null comes back only for a missing value, while "" gives an empty
        // array.
        double[] values = DataUtil.getDoubleArray(getObject(name));
        return values != null ? values : def;
    }

    public float[] getFloatArray(String name) {
        return getFloatArray(name, DEFAULT_FLOAT_ARRAY);
    }

    public float[] getFloatArray(String name, float[] def) {
        float[] values = DataUtil.getFloatArray(getObject(name));
        return values != null ? values : def;
    }

    public int[] getIntArray(String name) {
        return getIntArray(name, DEFAULT_INT_ARRAY);
    }

    public int[] getIntArray(String name, int[] def) {
        int[] values = DataUtil.getIntArray(getObject(name));
        return values != null ? values : def;
    }

    public long[] getLongArray(String name) {
        return getLongArray(name, DEFAULT_LONG_ARRAY);
    }

    public long[] getLongArray(String name, long[] def) {
        long[] values = DataUtil.getLongArray(getObject(name));
        return values != null ? values : def;
    }

    public Object[] getObjectArray(String name) {
        return getObjectArray(name, null);
    }

    public Object[] getObjectArray(String name, Object[] def) {
        Object value = getObject(name);
        if (value == null) return def;
        // A String[] is itself an Object[] and comes back as is; anything else is read again as
        // text split at ';', so a List comes back as its toString split at ';'.
        return value instanceof Object[] ? (Object[]) value : getStringArray(name);
    }

    public short[] getShortArray(String name) {
        return getShortArray(name, DEFAULT_SHORT_ARRAY);
    }

    public short[] getShortArray(String name, short[] def) {
        short[] values = DataUtil.getShortArray(getObject(name));
        return values != null ? values : def;
    }

    public String[] getStringArray(String name) {
        return getStringArray(name, DEFAULT_STRING_ARRAY);
    }

    public String[] getStringArray(String name, String[] def) {
        Object value = getObject(name);
        if (value == null) return def;
        // Because toStringArray trims and drops empty tokens, "a; b;;c" gives {"a","b","c"}.
        return value instanceof String[] ? (String[]) value : StringUtil.toStringArray(value.toString(), ';');
    }

    public Date getDate(String key) {
        return getDate(key, (Date) null);
    }

    public Date getDate(String key, String dateFormat) {
        return getDate(key, dateFormat, null);
    }

    public Date getDate(String key, String dateFormat, Date def) {
        // A new SimpleDateFormat is built on each call, so an invalid pattern throws
        // IllegalArgumentException; Date and Number values skip the format.
        return DataUtil.getDate(getObject(key), new SimpleDateFormat(dateFormat), def);
    }

    public Date getDate(String key, Date def) {
        // Goes through DataUtil, which tries "yyyy-MM-dd HH:mm:ss" first and then "yyyy-MM-dd".
        return DataUtil.getDate(getObject(key), def);
    }

    public String getDateString(String key, String dateFormat) {
        return getDateString(key, dateFormat, null);
    }

    /** The value as a date written in dateFormat, or defValue when it is no date. */
    public String getDateString(String key, String dateFormat, String defValue) {
        Date date = getDate(key, dateFormat);
        // A stored Date or epoch-milliseconds number is also rendered in dateFormat, since getDate
        // accepts those directly.
        return date != null ? new SimpleDateFormat(dateFormat).format(date) : defValue;
    }
}
