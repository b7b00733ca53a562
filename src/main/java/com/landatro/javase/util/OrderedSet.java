/*
 * A Set that keeps its elements in insertion order in a list.
 */
package com.landatro.javase.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderedSet<E> extends AbstractSet<E> {

  List<E> datas = new ArrayList<E>();
  /**
   * Rejects a duplicate by a linear equals scan and returns false.
   */
  public boolean add(E e) {
    if (!datas.contains(e)) {
      return datas.add(e);
    }
    return false;
  }

  public Iterator<E> iterator() {
    return datas.iterator();
  }

  public int size() {
    return datas.size();
  }

  public static void main(String[] args) {
    OrderedSet<String> s = new OrderedSet<String>();
    s.add("s");

  }
}
