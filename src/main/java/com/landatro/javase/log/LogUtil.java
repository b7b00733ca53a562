/*
 * Static shortcuts onto the Logger wrapper. Level checks and logging calls all go to the logger
 * named "log", while the public getLogger overloads pass straight through to the matching Logger
 * factories. A fresh wrapper is built on every call.
 */
package com.landatro.javase.log;

public class LogUtil {
    private static Logger getLogger() {
        // java.util.logging returns the same underlying logger for the same name, so these fresh
        // wrappers share one level and handler setup.
        return Logger.getLogger("log");
    }

    private static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }

    private static Logger getLogger(Class clazz) {
        return Logger.getLogger(clazz);
    }

    public static boolean isDebug() {
        return getLogger().isDebug();
    }

    public static Logger getLogger(String name, String baseName) {
        return Logger.getLogger(name, baseName);
    }

    /**
     * Uses the throwable's own message as the log text, which may be null.
     */
    public static void debug(Throwable e) {
        getLogger().debug(e.getMessage(), e);
    }

    public static void debug(String msg, Throwable e) {
        getLogger().debug(msg, e);
    }

    public static boolean isError() {
        return getLogger().isError();
    }

    /**
     * values become the record parameters, filled into {0}-style placeholders when a formatter
     * formats the message.
     */
    public static void error(String key, Object... values) {
        getLogger().error(key, values);
    }

    public static void warn(String key, Throwable e) {
        getLogger().warn(key, e);
    }

    public static void debug(String msg, Object... values) {
        getLogger().debug(msg, values);
    }

    public static boolean isInfo() {
        return getLogger().isInfo();
    }

    public static Logger getLogger(Object obj) {
        return Logger.getLogger(obj);
    }

    public static void error(String key, Throwable e) {
        getLogger().error(key, e);
    }

    public static boolean isWarn() {
        return getLogger().isWarn();
    }

    public static void warn(String key, Object... values) {
        getLogger().warn(key, values);
    }

    public static Logger getLogger(Class clazz, String baseName) {
        return Logger.getLogger(clazz, baseName);
    }

    public static void info(String msg, Object... values) {
        getLogger().info(msg, values);
    }

    public static Logger getLogger(Object obj, String baseName) {
        return Logger.getLogger(obj, baseName);
    }

}
