/*
 * Static helpers for sleeping, starting threads and installing a JVM-wide default
 * uncaught-exception handler that logs through the project's Logger before delegating.
 */
package com.landatro.javase.lang;

import com.landatro.javase.log.Logger;

public class ThreadUtil {

	/**
	 * Returns false instead of throwing when interrupted; the interrupt flag is left cleared, so
	 * callers must check the result.
	 */
	public static boolean sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean sleepInterrupted(long time) throws InterruptedException {
		Thread.sleep(time);
		return true;
	}

	/** 启动一个线程
	 * @param runnable
	 */
	public static void run(Runnable runnable) {
		new Thread(runnable).start();
	}


	/** 说明:设置以后, 所有线程将以此HANDLER为默认异常处理器<br>
	 * 设置全局的线程异常处理器
	 */
	public static void setDefaultUncaughtExceptionHandler(){
		setDefaultUncaughtExceptionHandler(null);
	}
	/** 说明:设置以后, 所有线程将以此HANDLER为默认异常处理器<br>
	 * 未捕获的异常先写入日志,再交给传入的handler处理
	 * @param handler
	 */
	public static void setDefaultUncaughtExceptionHandler(final Thread.UncaughtExceptionHandler handler){
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			// Logs under a logger named by the thread's toString, then hands on to the optional
			// handler.
			public void uncaughtException(Thread t, Throwable e) {
				Logger.getLogger(t).error(e.getMessage(), e);
				if(handler!=null)handler.uncaughtException(t, e);
			}
		});
	}

}
