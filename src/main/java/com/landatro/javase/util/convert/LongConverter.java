/*
 * Converts values to Long: a Long passes through, and anything else goes to DataUtil.getLong with
 * the caller's default as fallback, or 0 when that default is not a number.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class LongConverter extends AbstractConverter {
    public static final String TYPE = "long";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        if(obj instanceof Long) {
            return obj;
        }

        return new Long(DataUtil.getLong(obj, defValue instanceof Number ? ((Number) defValue).longValue() : 0L));
    }
}
