/*
 * Boxes a primitive boolean to the shared Boolean.TRUE or Boolean.FALSE constant.
 */
package com.landatro.javase.lang;

public class BooleanUtil {
	public static final Boolean TRUE = Boolean.TRUE;

	public static Boolean toBoolean(boolean b) {
		return b ? Boolean.TRUE : Boolean.FALSE;
	}
}
