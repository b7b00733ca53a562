/*
 * ConverterFactory kept in two maps: one by type name, one by class.
 */
package com.landatro.javase.util.convert;

import java.util.HashMap;
import java.util.Map;

public class SimpleConverterFactory implements ConverterFactory {
    /**
     * Keyed by type name, for example StringConverter.TYPE; neither getConverter looks in the
     * other map.
     */
    private Map<String, DataConverter> typeConverters = new HashMap<String, DataConverter>();
    private Map<Class, DataConverter> classConverters = new HashMap<Class, DataConverter>();

    @Override
    public DataConverter getConverter(String type) {
        return typeConverters.get(type);
    }

    @Override
    public DataConverter getConverter(Class clazz) {
        // The lookup matches the exact Class key only, so a subclass of a registered class gets
        // null.
        return classConverters.get(clazz);
    }

    @Override
    public void addConverter(Class clazz, DataConverter converter) {
        // Registering the same key again replaces the earlier converter.
        classConverters.put(clazz, converter);
    }

    @Override
    public void addConverter(String type, DataConverter converter) {
        typeConverters.put(type, converter);
    }
}
