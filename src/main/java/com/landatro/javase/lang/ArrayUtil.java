/*
 * Null-tolerant array checks: contains compares with equals and lets null match null, and a null
 * array contains nothing.
 */
package com.landatro.javase.lang;

public class ArrayUtil {

	public static boolean contains(Object[] array, Object value) {
		if (array != null) {
			for (Object o : array) {
				if (o == null ? value == null : o.equals(value))
					return true;
			}
		}
		return false;
	}

	/** 非null且不为空 */
	public static boolean isValid(Object[] array) {
		return array != null && array.length > 0;
	}
}
