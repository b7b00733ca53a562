/*
 * Declares one no-argument method that implementations use to supply an Object.
 */
package com.landatro.javase.lang;

public interface ObjectFactory  {
    Object createObject();
}
