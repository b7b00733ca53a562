/*
 * Identity conversion: any non-null value is returned unchanged, and null yields the caller's
 * default.
 */
package com.landatro.javase.util.convert;

public class ObjectConverter extends AbstractConverter {
    public static final String TYPE = "object";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        return obj;
    }
}
