package com.landatro.javase.lifecycle;

public interface LifecycleHandler {
	
	/** 安全通知 return true 出错的任务不处理<br>
	 * return false 希望框架将异常抛出,否则该异常将被吃掉
	 * @param e
	 * @return
	 */
	public boolean handleException(Exception e);
	public boolean handleError(Throwable e);
}
