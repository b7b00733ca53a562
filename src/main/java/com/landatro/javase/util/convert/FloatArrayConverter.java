/*
 * Converts a value to float[] by returning DataUtil.getFloatArray's result directly; the default
 * applies only when the input is null.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * float[] or [F
 *
 */
public class FloatArrayConverter extends AbstractConverter {
    public static final String TYPE = "float_array";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        return DataUtil.getFloatArray(obj);
    }
}
