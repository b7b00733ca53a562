/*
 * Finds public methods by name and parameter types and invokes them, turning lookup and call
 * failures into null. This lets callers pass the result of getMethod straight into invokeMethod
 * without checking it first.
 */
package com.landatro.javase.lang;

import com.landatro.javase.log.LogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/** 方法反射工具
 */
public class MethodUtil {

	/** 对象上的无参公共方法,找不到时返回 null */
	public static Method getMethod(Object obj, String name) {
		return getMethod(obj.getClass(), name, new Class[0]);
	}

	/** 类上的公共方法,找不到时返回 null */
	static Method getMethod(Class clazz, String name, Class[] types) {
		try {
			return clazz.getMethod(name, types);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/** 调用方法,方法为 null 或调用出错时返回 null */
	public static Object invokeMethod(Object obj, Method method, Object... args) {
		if (method == null)
			return null;
		try {
			// An exception thrown by the method arrives wrapped in InvocationTargetException; it
			// is caught here with access and argument errors and logged under the method's name.
			return method.invoke(obj, args);
		} catch (Exception e) {
			LogUtil.error(method.getName(), e);
			return null;
		}
	}

	public static Object invokeMethod(Object obj, String name, Class[] types, Object[] args) {
		// The lookup uses obj's runtime class, so a null obj throws NullPointerException before
		// any lookup.
		return invokeMethod(obj, getMethod(obj.getClass(), name, types), args);
	}

	public static boolean hasAnnotation(Method method, Class<? extends Annotation> annotationClass) {
		return method != null && method.getAnnotation(annotationClass) != null;
	}
}
