/*
 * Combines several LifecycleListener instances into one, forwarding each event to all of them in
 * insertion order.
 */
package com.landatro.javase.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 将多个监听器组合为一个监听器,事件依次分发给每个监听器
 */
public class LifecycleListeners implements LifecycleListener {
	
	private List<LifecycleListener> list = new ArrayList<LifecycleListener>(2);
	public LifecycleListeners() {
	}
	public LifecycleListeners(LifecycleListener listener) {
		list.add(listener);
	}
	public void addListener(LifecycleListener listener){
		list.add(listener);
	}
	
	public void removeListener(LifecycleListener listener){
		// Removes only the first equal entry, since duplicates may be added.
		list.remove(listener);
	}
	
	public LifecycleListener[] getListeners(){
		return list.toArray(new LifecycleListener[ list.size()]);
	}
	
	public int getLisitenerCount(){
		return list.size();
	}

	public void handleEvent(LifecycleEvent event) {
		// Iterates an array copy so listeners added or removed during handling do not disturb this
		// loop.
		LifecycleListener[] listeners = getListeners();
		for (int i = 0, len=listeners.length; i < len; i++) {
			listeners[i].handleEvent(event);
		}
	}
	
}
