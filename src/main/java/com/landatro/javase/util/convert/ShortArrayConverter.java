/*
 * Converts a value to short[] by returning DataUtil.getShortArray's result directly; the default
 * applies only when the input is null.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class ShortArrayConverter extends AbstractConverter {
    public static final String TYPE = "short_array";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        return DataUtil.getShortArray(obj);
    }
}
