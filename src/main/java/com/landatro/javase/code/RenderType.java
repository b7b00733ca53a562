/*
 * Kinds of UI input a field can render as; `EntityFieldRender` defaults to TEXT.
 */
package com.landatro.javase.code;

/**
 * 字段在界面上的表现形式
 */
public enum RenderType {

    TEXT,
    CHECKBOX,

    IMAGE,
    DATE,DATETIME,TIME,
    TEXTAREA,
    SELECT,SELECT_ONE,SELECT_ONE_TREE,
    SELECT_MANY,SELECT_MANY_TREE,SELECT_MANY_CHECKBOX,
    RADIO,
    FILE,
    PASSWORD,
    HTMLEDITOR,
    NONE,
    SPINNER_INT,SPINNER_FLOAT,
    EXTEND
}
