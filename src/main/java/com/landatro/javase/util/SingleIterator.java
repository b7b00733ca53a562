/*
 * Yields one wrapped object once, usable as both an Iterator and an Enumeration.
 */
package com.landatro.javase.util;

import java.util.Enumeration;
import java.util.Iterator;


public class SingleIterator<E> implements Iterator<E> , Enumeration<E> {
  private boolean next = false;
  private E obj = null;
  public SingleIterator(E obj) {
    this.obj = obj;
  }

  public boolean hasMoreElements() {
    return hasNext();
  }
  public E nextElement() {
    return next();
  }
  public boolean hasNext() {
    return !next;
  }


  /**
   * Marks the element as consumed, so hasNext is false afterwards.
   */
  public E next() {
    E n = obj;
    next = true;
    return n;
  }

  /**
   * Removal does nothing.
   */
  public void remove() {
  }

}
