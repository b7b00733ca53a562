/*
 * Converts a value to char[] through DataUtil.getChars with a null fallback, substituting the
 * caller's default whenever no array comes back.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class CharArrayConverter extends AbstractConverter {
    public static final String TYPE = "char_array";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        char[] chars = DataUtil.getChars(obj, null);
        return chars != null ? chars : defValue;
    }
}
