package com.landatro.javase.code;

import java.util.List;

/** Described by Gadget.xml beside it, not by annotations. */
public class Gadget {
    String label;
    List<EntityDescTest.Item> parts;
}
