/*
 * Carries a Lifecycle source and its status after the change; dispatch lets whoever fires the
 * event hand it to each LifecycleListener's handleEvent.
 */
package com.landatro.javase.lifecycle;

import java.util.EventObject;

/**
 * 生命周期事件: 事件源是状态改变的组件, status 是改变后的状态
 */
public class LifecycleEvent extends EventObject {
	private int status;

	public LifecycleEvent(Lifecycle source, int status) {
		super(source);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	/** 将事件交给监听器处理 */
	public void dispatch(LifecycleListener listener) {
		listener.handleEvent(this);
	}
}
