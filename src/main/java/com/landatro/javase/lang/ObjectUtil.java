/*
 * copyObject builds a new instance of a target class and fills it property by property through
 * public getters on the source and public setters on the target. wait and notifyAll wrap the
 * Object monitor calls in their own synchronized blocks so callers need none; one thread waits
 * with a timeout while another wakes it.
 */
package com.landatro.javase.lang;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ObjectUtil {

	/** 新建 clazz 的实例,通过源对象的 getter 逐个字段复制,延迟加载的代理也会被读取
	 * @param from
	 * @param clazz
	 * @return
	 */
	public static <T> T copyObject(Object from, Class<T> clazz) {
		T to;
		try {
			to = clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Climbs clazz and its superclasses so inherited fields are copied too; a field lacking
		// either accessor is skipped, and a failing call is logged by invokeMethod, leaving that
		// field at its default value.
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()))
					continue;
				Method getMethod = FieldUtil.getGetMethod(from, field.getName());
				Method setMethod = FieldUtil.getSetMethod(field);
				if (getMethod != null && setMethod != null)
					MethodUtil.invokeMethod(to, setMethod, MethodUtil.invokeMethod(from, getMethod));
			}
		}
		return to;
	}

	/** 在对象的监视器上等待,最多 timeout 毫秒 */
	public static void wait(Object obj, long timeout) {
		// Object.wait requires holding the monitor; the wait releases it until notifyAll, the
		// timeout or an interrupt.
		synchronized (obj) {
			try {
				obj.wait(timeout);
			} catch (InterruptedException e) {
				// 被中断时提前返回
			}
		}
	}

	public static void notifyAll(Object obj) {
		synchronized (obj) {
			obj.notifyAll();
		}
	}
}
