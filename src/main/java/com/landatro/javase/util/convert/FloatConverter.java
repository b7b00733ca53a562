/*
 * Converts values to Float: a Float passes through, and anything else goes to DataUtil.getFloat
 * with fallback 0, never the caller's default.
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
            return (Float) obj;
        }

        return new Float(DataUtil.getFloat(obj, (float)0));
    }
}
