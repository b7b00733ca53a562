/*
 * Converts a value to boolean[] through DataUtil.getBooleanArray, passing null as its fallback so
 * that a null result can be replaced by the caller's default.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class BooleanArrayConverter extends AbstractConverter {
    public static final String TYPE = "boolean_array";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        boolean[] bools = DataUtil.getBooleanArray(obj, null);
        return bools != null ? bools : defValue;
    }
}
