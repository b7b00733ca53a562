package com.landatro.javase.lifecycle;

import java.util.EventListener;

/**
 * 在容器加载时，使用此事件和监听器来捕获和处理各个生命周期的事件。
 */
public interface LifecycleListener extends EventListener {

	/** 说明: 监听器处理逻辑,根据不同的事件做不同的情况处理
	 * @param event
	 */
	public void handleEvent(LifecycleEvent event);
}
