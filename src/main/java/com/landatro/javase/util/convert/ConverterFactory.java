/*
 * Registry contract mapping type keys or classes to DataConverter instances, with methods to add
 * and look up entries.
 */
package com.landatro.javase.util.convert;

public interface ConverterFactory{
    public DataConverter getConverter(String type);

    public DataConverter getConverter(Class clazz);

    void addConverter(Class clazz, DataConverter converter);

    void addConverter(String type, DataConverter converter);
}
