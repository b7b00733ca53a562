/*
 * Converts values to Byte: a Byte passes through, and anything else goes to DataUtil.getByte with
 * the caller's default as fallback, or 0 when that default is not a number.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class ByteConverter extends AbstractConverter {
    public static final String TYPE = "byte";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        if(obj instanceof Byte) {
            return obj;
        }
        return new Byte(DataUtil.getByte(obj, defValue instanceof Number ? ((Number) defValue).byteValue() : (byte)0));
    }
}
