/*
 * Returns Object[] inputs as they are and wraps anything else in a one-element array whose
 * component type is the value's class.
 */
package com.landatro.javase.util.convert;

import java.lang.reflect.Array;

/**
 * Object[] or [Ljava.lang.Object;
 *
 */
public class ObjectArrayConverter extends AbstractConverter {
    public static final String TYPE = "object_array";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        if(obj instanceof Object[]) {
            return obj;
        }
        // E.g. the Integer 5 becomes Integer[]{5}, and an int[] becomes an int[][] of length one.
        Object array = Array.newInstance(obj.getClass(),1);
        Array.set(array, 0, obj);
        return array;
    }
}
