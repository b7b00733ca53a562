/*
 * Converts values to Short: a Short passes through, and anything else goes to DataUtil.getShort
 * with the caller's default as fallback, or 0 when that default is not a number.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class ShortConverter extends AbstractConverter {
    public static final String TYPE = "short";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        if(obj instanceof Short) {
            return obj;
        }
        return new Short(DataUtil.getShort(obj, defValue instanceof Number ? ((Number) defValue).shortValue() : (short) 0));
    }
}
