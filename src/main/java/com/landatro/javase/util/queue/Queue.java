/*
 * Declares a generic queue contract with push, plain or timed pop, indexed peek, and removal by
 * index or value.
 */
package com.landatro.javase.util.queue;

public interface Queue<V> 
{
	public int size();
	public boolean isEmpty();
	public boolean push(V value);
	public V pop();
	public V pop(long nMillis);
	public V peek(int index);
	public V remove(int index);
	public boolean remove(Object value);
}
