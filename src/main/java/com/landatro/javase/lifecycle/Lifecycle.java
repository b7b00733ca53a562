/*
 * Drives a component through init, start, stop and destroy using an int status, calling the
 * subclass hooks doInit, doStart, doStop and doDestroy and firing a LifecycleEvent to the attached
 * listener around each transition. The transition methods are synchronized on the instance, and
 * start pulls in init while destroy pulls in stop, so callers may skip earlier steps. Listeners
 * live in one field that becomes a LifecycleListeners composite once a second listener is added.
 */
package com.landatro.javase.lifecycle;

/**   lifecycle This abstract class manages the lifecycle of a component during init, start, stop and destroy events.
 * 
 */
public abstract class Lifecycle {
	/**
	 * The numeric order matters: isInited treats every value from 1 upward except INITING (5) as
	 * inited, so STARTED, STOPPED, STARTING and STOPPING all count.
	 */
	public static final int STATUS_INACTIVE = 0;
	public static final int STATUS_INITED = 1;
	public static final int STATUS_STARTED = 2;
	public static final int STATUS_STOPPED = 3;
	public static final int STATUS_DESTROYED = 4;
	public static final int STATUS_INITING = 5;   //正在初始化
	public static final int STATUS_STARTING = 6;   //正在启动
	public static final int STATUS_STOPPING = 7;

	private int status = STATUS_INACTIVE;
	private LifecycleListener listener;
	private String name;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public synchronized void init() {
		if (isInited() || status == STATUS_INITING) {
			return;
		}
		status = STATUS_INITING;
		fireEvent();
		doInit();
		// doInit may move the status itself; INITED is only set if it is still INITING, so such a
		// change is kept.
		if (status == STATUS_INITING) {
			status = STATUS_INITED;
		}
		fireEvent();
	}

	public boolean isInited() {
		// Example: status 2 gives true, 5 gives false, 0 gives false.
		return status >= STATUS_INITED && status != STATUS_INITING;
	}

	public boolean isStarted() {
		return status == STATUS_STARTED;
	}

	public boolean isStopped() {
		return status == STATUS_STOPPED;
	}

	public boolean isDestroyed() {
		return status == STATUS_DESTROYED;
	}

	/**
	 * 开始
	 */
	public void asyncStart() {
		new Thread() {
			public void run() {
				Lifecycle.this.start();
			}
		}.start();
	}

	public synchronized void start() {
		if (!isInited()) {
			init();
		}

		if (isStarted() || status == STATUS_STARTING) {
			return;
		}
		status = STATUS_STARTING;
		fireEvent();
		doStart();
		status = STATUS_STARTED;
		fireEvent();
	}

	public void asyncStop() {
		new Thread() {
			public void run() {
				Lifecycle.this.stop();
			}
		}.start();
	}

	public synchronized void stop() {
		// Acts only from STARTED; from INITED or STOPPED nothing runs and no event fires.
		if (isStarted() && status != STATUS_STOPPING) {
			status = STATUS_STOPPING;
			fireEvent();
			doStop();
			status = STATUS_STOPPED;
			fireEvent();
		}
	}

	
	
	/**
	 * 销毁
	 */
	public synchronized void destroy() {
		if (!isStopped()) {
			stop();
		}
		// doDestroy always runs, even on a never-started component, and the status drops back to
		// INACTIVE after the DESTROYED event so a later init or start runs again.
		doDestroy();
		status = STATUS_DESTROYED;
		fireEvent();
		status = STATUS_INACTIVE;
	}

	public int getStatus() {
		return status;
	}

	/** 触发事件,一般是状态改变后触发 */
	protected void fireEvent() {
		fireEvent(status);
	}

	protected void fireEvent(int status) {
		if (listener != null) {
			// 构建该事件
			LifecycleEvent event = new LifecycleEvent(this, status);
			// 分发该事件
			event.dispatch(listener);
		}
	}

	/** 初始化
	 */
	protected abstract void doInit();

	protected abstract void doStart();

	protected abstract void doStop();

	protected abstract void doDestroy();

	/**
	 * @return the listener
	 */
	public LifecycleListener getLifecycleListener() {
		return listener;
	}

	/**
	 * Add a lifecycle event listener to this component.
	 * @param listener
	 *            The listener to add
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		if (listener == null)
			return;
		// The first listener is stored directly; a second one wraps both in a composite.
		if (this.listener == null) {
			this.listener = listener;
		} else if (this.listener instanceof LifecycleListeners) {
			LifecycleListeners listeners = (LifecycleListeners) this.listener;
			listeners.addListener(listener);
		} else {
			LifecycleListeners listeners = new LifecycleListeners(this.listener);
			listeners.addListener(listener);
			this.listener = listeners;
		}
	}

	/**
	 * Remove a lifecycle event listener from this component.
	 * 
	 * @param listener
	 *            The listener to remove
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		if (listener == null || this.listener == null)
			return;
		// A single listener is matched by identity; a composite that empties is cleared, but one
		// left with a single entry stays a composite.
		if (this.listener == listener) {
			this.listener = null;
		} else if (this.listener instanceof LifecycleListeners) {
			LifecycleListeners listeners = (LifecycleListeners) this.listener;
			listeners.removeListener(listener);
			if (listeners.getLisitenerCount() == 0) {
				this.listener = null;
			}
		}
	}

}
