/*
 * Thin wrapper over java.util.logging.Logger obtained by name, class name or an object's toString,
 * optionally with a resource bundle base name. debug maps to FINEST, info to INFO, warn to WARNING
 * and error to SEVERE, and each is paired with an isX check at the same level. getMessage returns
 * the key unchanged, so message text and any bundle lookup are left to java.util.logging.
 */
package com.landatro.javase.log;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.LogManager;

/** 对日志打印的统一管理<br>
 * 
 * 此类在JDK自带的日志功能上进行包装,以名字、类或对象得到日志<br>
 * <br>
 * 提供一般的debug,info,warn,error方法.<br>
 */

public class Logger  {
	
	 java.util.logging.Logger  log = null;
	 
	 private Logger(String name){
		 // Each factory call makes a new wrapper, but the named JDK logger underneath is shared.
		 log = java.util.logging.Logger.getLogger(name);
	 }
	 private Logger(String name, String baseName){
		 // java.util.logging throws IllegalArgumentException if this name already has a different
		 // resource bundle.
		 log = java.util.logging.Logger.getLogger(name, baseName);
	 }
	 
	 public static Logger getLogger(String name){
		 return new Logger(name);
	 }
	 public static Logger getLogger(String name, String baseName){
		 return new Logger(name, baseName);
	 }
	 public static Logger getLogger(Class  clazz){
		 return new Logger(clazz.getName());
	 }
	 public static  Logger getLogger(Class  clazz, String baseName){
		 return new Logger(clazz.getName(), baseName);
	 }
	 public static Logger getLogger(Object obj){
		 // The logger name is whatever toString returns, so distinct objects may map to distinct
		 // loggers.
		 return new Logger(obj.toString());
	 }
	 public static Logger getLogger(Object obj , String baseName){
		 return new Logger(obj.toString(),baseName);
	 }
	 
	 private static String getMessage(String key){
		 return key;
	 }
	 
	public boolean isDebug() {
		// Checks FINEST, the same level debug writes at, so a true result means debug output is
		// enabled.
		return log.isLoggable(Level.FINEST);
	}

	public  void debug(String msg,Object ...values) {
			String message = getMessage(msg);
			// values go as the record's parameter array for placeholder substitution.
			log.log(Level.FINEST, message, values);
	}

	public  void debug(String msg,Throwable e) {
			String message = getMessage(msg);
			log.log(Level.FINEST, message, e);
	}
	
	public boolean isInfo() {
		return log.isLoggable(Level.INFO);
	}

	/**
	 * 向应用日志输出信息
	 * @param msg
	 * @param values
	 */
	public  void info(String msg,Object ...values) {
			String message = getMessage(msg);
			log.log(Level.INFO, message, values);		
	}
	
	public boolean isError(){
		return log.isLoggable(Level.SEVERE);
	}
	/**
	 * 向应用日志输出信息
	 * @param key
	 * @param values
	 */
	public  void error(String key, Object ... values) {
		String message = getMessage(key);
		log.log(Level.SEVERE, message, values);
	}
	public  void error(String key, Throwable thrown) {
		String message = getMessage(key);
		log.log(Level.SEVERE, message, thrown);
	}

	public boolean isWarn(){
		return log.isLoggable(Level.WARNING);
	}
	
	/**
	 * 警告
	 * 向应用日志输出信息
	 * @param key
	 * @param values
	 */
	public  void warn(String key, Object ... values) {
		String message = getMessage(key);
		log.log(Level.WARNING, message, values);
	}

	public  void warn(String key, Throwable thrown) {
		String message = getMessage(key);
		log.log(Level.WARNING, message, thrown);
	}

	
	public static void main(String[] args) throws IOException {
		// Loads logging1.properties from the classpath and applies it after the logger exists.
		InputStream in = Logger.class.getClassLoader().getResourceAsStream("logging1.properties");
		Logger logger = Logger.getLogger("test1");
		LogManager.getLogManager().readConfiguration( in );
		in.close();
		// Resolves to warn(String, Throwable), so the exception is attached as the thrown value
		// and {0} receives no argument.
		logger.warn("this is test {0}", new Exception());
		try {
			// Keeps the JVM alive ten seconds so daemon handler threads have time to work.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
	}

}
