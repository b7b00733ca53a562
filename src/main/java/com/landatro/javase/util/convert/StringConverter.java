/*
 * Converts any value to its text through DataUtil.getString.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class StringConverter extends AbstractConverter {
    public static final String TYPE = "string";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        // The cast needs a String or null default; any other default throws ClassCastException
        // before DataUtil is reached.
        return DataUtil.getString(obj, (String) defValue);
    }
}
