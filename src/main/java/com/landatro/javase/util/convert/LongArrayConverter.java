/*
 * Converts a value to long[] by returning DataUtil.getLongArray's result directly; the default
 * applies only when the input is null.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class LongArrayConverter extends AbstractConverter {
    public static final String TYPE = "long_array";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        return DataUtil.getLongArray(obj);
    }
}
