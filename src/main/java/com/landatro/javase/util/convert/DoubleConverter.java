/*
 * Converts values to Double: a Double passes through, and anything else goes to DataUtil.getDouble
 * with the caller's default as fallback, or 0 when that default is not a number.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class DoubleConverter extends AbstractConverter {
    public static final String TYPE = "double";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        if(obj instanceof Double) {
            return obj;
        }
        return new Double(DataUtil.getDouble(obj, defValue instanceof Number ? ((Number) defValue).doubleValue() : (double)0));
    }
}
