/*
 * Loads classes by name, preferring the current thread's context class loader and falling back to
 * ClassUtil's own loader when none is set. newInstance builds on getClass and calls the
 * no-argument constructor.
 */
package com.landatro.javase.lang;

public class ClassUtil {

	/** 按类名加载类,找不到时返回 null
	 * @param className
	 * @return
	 */
	public static Class getClass(String className) {
		if (StringUtil.isInvalid(className))
			return null;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			// Passing true for initialize runs the class's static initializers as part of loading.
			return Class.forName(className, true, loader != null ? loader : ClassUtil.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** 按类名创建实例,失败时返回 null
	 * @param className
	 * @return
	 */
	public static Object newInstance(String className) {
		Class clazz = getClass(className);
		if (clazz == null)
			return null;
		try {
			// Failures from the constructor or from access checks are printed and turned into
			// null.
			return clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
