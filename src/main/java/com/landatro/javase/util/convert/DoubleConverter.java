/*
 * Converts values to Double: a Double passes through, and anything else goes to DataUtil.getDouble
 * with fallback 0, never the caller's default.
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
            return (Double) obj;
        }
        return new Double(DataUtil.getDouble(obj, (double)0));
    }
}
