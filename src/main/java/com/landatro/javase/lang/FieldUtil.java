/*
 * Turns field names into JavaBean accessor names and finds fields and accessors by reflection.
 * getField walks up the class chain over declared fields. The getter and setter lookups go through
 * MethodUtil.getMethod, which sees public methods only and answers null when nothing matches.
 * getFieldValue chains the runtime-class getter lookup into MethodUtil.invokeMethod.
 */
package com.landatro.javase.lang;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** 字段反射工具,按 JavaBean 约定找 getter/setter
 */
public class FieldUtil {

	public static String getGetName(String fieldName) {
		// Example: "name" gives "getName"; no "is" form is produced for boolean fields.
		return "get" + getFirstCharUpper(fieldName);
	}

	public static String getSetName(String fieldName) {
		return "set" + getFirstCharUpper(fieldName);
	}

	private static String getFirstCharUpper(String s) {
		// Only the first character changes, e.g. "userId" becomes "UserId"; an empty name throws
		// StringIndexOutOfBoundsException at charAt(0).
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/** 在类及其父类中查找字段,找不到时返回 null */
	public static Field getField(Class clazz, String name) {
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			try {
				// getDeclaredField also finds private fields but only on c itself, which is why
				// the loop climbs one class at a time.
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// 继续查找父类
			}
		}
		return null;
	}

	/** 字段上的注解,字段上没有时取其 getter 上的 */
	public static <A extends Annotation> A getFieldAnnotation(Field field, Class<A> annotationClass) {
		A annotation = field.getAnnotation(annotationClass);
		if (annotation == null) {
			Method method = getGetMethod(field);
			if (method != null)
				annotation = method.getAnnotation(annotationClass);
		}
		return annotation;
	}

	public static boolean hasAnnotation(Field field, Class<? extends Annotation> annotationClass) {
		// Unlike getFieldAnnotation, this checks the field only and never its getter.
		return field.getAnnotation(annotationClass) != null;
	}

	public static Method getGetMethod(Field field) {
		// The getter must take no parameters and be public on the field's declaring class or one
		// it inherits from.
		return MethodUtil.getMethod(field.getDeclaringClass(), getGetName(field.getName()), new Class[0]);
	}

	/** 按对象的运行时类查找 getter,代理对象也适用 */
	public static Method getGetMethod(Object obj, String fieldName) {
		return MethodUtil.getMethod(obj.getClass(), getGetName(fieldName), new Class[0]);
	}

	public static Method getSetMethod(Field field) {
		// The setter must take exactly the field's declared type; a setter taking a wrapper or a
		// supertype is not matched.
		return MethodUtil.getMethod(field.getDeclaringClass(), getSetName(field.getName()), new Class[] {field.getType()});
	}

	/** 通过 getter 读取字段值 */
	public static Object getFieldValue(Object obj, String fieldName) {
		// A missing public getter gives null here, the same result as a getter that returns null.
		return MethodUtil.invokeMethod(obj, getGetMethod(obj, fieldName));
	}
}
