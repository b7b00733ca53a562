/*
 * Converts values to Boolean: Boolean inputs pass through, and other values go to
 * DataUtil.getBoolean with the caller's default as the fallback.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.lang.BooleanUtil;
import com.landatro.javase.util.DataUtil;

public class BooleanConverter extends AbstractConverter {
    public static final String TYPE = "boolean";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public Object convert(Object obj) {
        // A null input therefore yields FALSE rather than null.
        return convert(obj, Boolean.FALSE);
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        if(obj instanceof Boolean) {
            return obj;
        }
        // A default that is not a Boolean, including null, falls back to false.
        boolean dv = false;
        if(defValue instanceof Boolean){
            dv = (Boolean)defValue;
        }
        return BooleanUtil.toBoolean(DataUtil.getBoolean(obj, dv));
    }
}
