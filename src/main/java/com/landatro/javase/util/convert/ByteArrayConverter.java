/*
 * Converts a value to byte[] through DataUtil.getBytes with a null fallback, substituting the
 * caller's default whenever no array comes back.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class ByteArrayConverter extends AbstractConverter {
    public static final String TYPE = "byte_array";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        byte[] bytes = DataUtil.getBytes(obj, null);
        return bytes != null ? bytes : defValue;
    }
}
