/*
 * Converts a value to int[] by returning DataUtil.getIntArray's result directly; the default
 * applies only when the input is null.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * int[] or [I
 *
 */
public class IntArrayConverter extends AbstractConverter {
    public static final String TYPE = "int_array";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        return DataUtil.getIntArray(obj);
    }
}
