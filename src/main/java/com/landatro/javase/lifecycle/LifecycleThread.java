/*
 * doStart sets running and starts a daemon thread named after getName, or after the simple class
 * name when that is null. doStop clears the flag and wakes the sleeping loop, so it ends without
 * waiting out the rest of the interval.
 */
package com.landatro.javase.lifecycle;

import com.landatro.javase.lang.ObjectUtil;
import com.landatro.javase.log.Logger;

/**
 * 启动后在自己的线程中每隔 interval 毫秒执行一次 doRun, 直到停止.
 * doRun 抛出的异常记入日志, 循环继续.
 */
public abstract class LifecycleThread extends Lifecycle implements Runnable {
	private long interval = 1000;
	private volatile boolean running = false;

	public void setInterval(long interval) {
		this.interval = interval;
	}

	protected void doInit() {
	}

	protected void doStart() {
		running = true;
		Thread thread = new Thread(this, getName() != null ? getName() : getClass().getSimpleName());
		// A daemon thread, so the loop alone never keeps the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	protected void doStop() {
		running = false;
		ObjectUtil.notifyAll(this);
	}

	protected void doDestroy() {
	}

	public void run() {
		while (running) {
			try {
				doRun();
			} catch (Exception e) {
				Logger.getLogger(getClass()).error("", e);
			}
			// The check and the wait share one hold of this monitor, and doStop's notifyAll needs
			// the same monitor, so a stop cannot slip in between them and be missed.
			synchronized (this) {
				if (running) {
					ObjectUtil.wait(this, interval);
				}
			}
		}
	}

	protected abstract void doRun() throws Exception;
}
