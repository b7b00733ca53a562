/*
 * Converts values to Integer: an Integer passes through, and anything else goes to DataUtil.getInt
 * with the caller's default as fallback, or 0 when that default is not a number.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class IntegerConverter extends AbstractConverter {
    public static final String TYPE = "integer";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        if(obj instanceof Integer) {
            return obj;
        }
        return new Integer(DataUtil.getInt(obj, defValue instanceof Number ? ((Number) defValue).intValue() : 0));
    }
}
