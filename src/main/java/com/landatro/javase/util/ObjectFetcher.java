/*
 * Supplies an object of type O on each call to fetch.
 */
package com.landatro.javase.util;

public interface ObjectFetcher <O>{
  public O fetch();
}
