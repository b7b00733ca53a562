/*
 * Converts values to Short: a Short passes through, and anything else goes to DataUtil.getShort
 * with fallback 0, never the caller's default.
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
            return (Short) obj;
        }
        return new Short(DataUtil.getShort(obj, (short) 0));
    }
}
