/*
 * Converts a value to double[] by returning DataUtil.getDoubleArray's result directly; the default
 * applies only when the input is null.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class DoubleArrayConverter extends AbstractConverter {
    public static final String TYPE = "double_array";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        return DataUtil.getDoubleArray(obj);
    }
}
