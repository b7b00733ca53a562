/*
 * Keeps up to a fixed number of reusable objects in an array used as a lock-guarded stack.
 */
package com.landatro.javase.util;



public class ObjectPool<V> {

    public final static int DEFAULT_POOL_SIZE = 128;
    private V[] pool;
    /**
     * Index of the top element; -1 means the pool is empty.
     */
    private int current = -1;
    private int max;
    private int maxOffset;
    private Object lock;
    public ObjectPool()
    {
      this(DEFAULT_POOL_SIZE);
    }

    public ObjectPool(int size)
    {
      max = size;
      maxOffset = max-1;
      pool = (V[])(new Object[max]);
      lock = new Object();
    }

    /**
     * When full, v is dropped. With size 2, putting a, b and c drops c; get then returns b, a,
     * then null.
     */
    public void put(V v)
    {
      synchronized (lock) {
        if (current < maxOffset) {
          pool[++current] = v;
        }
      }
    }

    public V get()
    {
      V elementObject = null;
      synchronized (lock) {
        if (current >= 0) {
          elementObject = pool[current--];
        }
      }
      return elementObject;
    }

    public boolean isEmpty()
    {
      synchronized (lock) {
        return current < 0;
      }
    }

    /**
     * Returns the capacity, not the number of pooled objects.
     */
    public int size()
    {
      return max;
    }

}
