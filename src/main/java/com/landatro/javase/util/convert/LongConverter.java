/*
 * Converts values to Long: a Long passes through, and anything else goes to DataUtil.getLong with
 * fallback 0, never the caller's default.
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
            return (Long) obj;
        }

        return new Long(DataUtil.getLong(obj, 0L));
    }
}
