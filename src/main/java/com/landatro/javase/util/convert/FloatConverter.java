/*
 * Converts values to Float: a Float passes through, and anything else goes to DataUtil.getFloat
 * with the caller's default as fallback, or 0 when that default is not a number.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class FloatConverter extends AbstractConverter {
    public static final String TYPE = "float";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        if(obj instanceof Float) {
            return obj;
        }

        return new Float(DataUtil.getFloat(obj, defValue instanceof Number ? ((Number) defValue).floatValue() : (float)0));
    }
}
