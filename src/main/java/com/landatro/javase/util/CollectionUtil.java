package com.landatro.javase.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class CollectionUtil {

    /** Adds every element of the array to the collection; a null array adds nothing. */
    public static <E> void copy(Collection<E> to, E[] from) {
        if (from == null) return;
        for (E e : from) {
            to.add(e);
        }
    }

    public static Iterator iterator(final Enumeration enumeration) {
        return new Iterator() {
            public boolean hasNext() {
                return enumeration.hasMoreElements();
            }

            public Object next() {
                return enumeration.nextElement();
            }
        };
    }
}
