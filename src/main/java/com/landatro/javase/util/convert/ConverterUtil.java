/*
 * Static front for one shared ConverterFactory: all registrations and lookups go to the same
 * factory. convert looks up a converter keyed "sourceClass->targetClass".
 */
package com.landatro.javase.util.convert;

public class ConverterUtil{
    private static ConverterFactory factory = new SimpleConverterFactory();

    static ConverterFactory getFactory() {
        return factory;
    }

    public static void addConverter(Class clazz, DataConverter converter) {
        getFactory().addConverter(clazz, converter);
    }
    public static void addConverter(DataConverter converter) {
        // Registers the converter under its own getType key, e.g. "integer" for IntegerConverter.
        getFactory().addConverter(converter.getType(), converter);
    }

    public static void addConverter(String clazz, DataConverter converter) {
        getFactory().addConverter(clazz, converter);
    }

    public static DataConverter getConverter(String type) {
        return factory.getConverter(type);
    }

    public static DataConverter getConverter(Class from, Class to) {
        // E.g. String to Integer looks up "java.lang.String->java.lang.Integer", the same form
        // AbstractConverter.getType builds.
        return getConverter(from.getName() + "->" + to.getName());
    }
    public static DataConverter getConverter(Class clazz) {
        return  factory.getConverter(clazz);
    }
    public static <T> T convert(Object from, Class<T> to) {
        return convert(from, to, null);
    }

    public static  <T> T convert(Object from, Class<T> to, T def) {
        // from must be non-null, because its runtime class picks the converter; with no converter
        // registered, def comes back unchanged.
        DataConverter converter = getConverter(from.getClass(),to);
        if(converter != null) {
            return  (T)converter.convert(from, def);
        }
        return def;
    }
}
