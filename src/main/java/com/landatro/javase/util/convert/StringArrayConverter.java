/*
 * Converts a value to String[]: String arrays pass through, and any other value's text is split
 * at ';' with each part trimmed and empty parts dropped.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.lang.StringUtil;

/**
 * String[] or [Ljava.lang.String;
 *
 */
public class StringArrayConverter extends AbstractConverter {
    public static final String TYPE = "string_array";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        if(obj instanceof String[]) {
            return obj;
        }
        return StringUtil.toStringArray(obj.toString(), ';');
    }
}
