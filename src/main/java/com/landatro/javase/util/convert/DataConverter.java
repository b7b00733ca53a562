/*
 * Converts a value of type F to T, with an optional default and a type key naming the conversion.
 */
package com.landatro.javase.util.convert;

public interface DataConverter<F,T>{
    /**
     * @see com.landatro.javase.util.convert.Converters#getConverter(String)
     */
    String getType();
    T convert(F obj);

    T convert(F obj, T defaultValue);
}
