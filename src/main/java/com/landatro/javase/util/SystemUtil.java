/*
 * Exposes JVM system properties as Parameters, first merging in entries from a
 * "system.properties" class-path resource when the class loader finds one.
 */
package com.landatro.javase.util;

import java.io.IOException;
import java.io.InputStream;

public class SystemUtil {
    static PropertiesParameters     system = null;

    //加载系统配置
    static {
        // Runs once at class load; entries from a found resource override same-named system
        // properties, and a read failure is printed and otherwise ignored.
        InputStream in = SystemUtil.class.getClassLoader().getResourceAsStream("system.properties");
        if (in != null) {
            try {
                System.getProperties().load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        system = new PropertiesParameters(System.getProperties());
    }

    public static Parameters getParameters() {
        return system;
    }

    public static Parameters getParameters(String prefix) {
        return new SubParameters(prefix, system);
    }

    public static Parameters getParameters(Object obj) {
        return getParameters(obj.getClass());
    }

    /**
     * The class name becomes the prefix, so for class a.B the key "port" is read as "a.B.port".
     */
    public static Parameters getParameters(Class clazz) {
        return getParameters(clazz.getName());
    }

    public static String getUserHome() {
        return System.getProperty("user.home");
    }
}
