/*
 * Field annotation kept at runtime for reflection. JSONUtil.copyFieldsValue skips any field whose
 * serialize flag is false.
 */
package com.landatro.javase.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指示是否该字段将转化为json输出
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JSONExpose {
    boolean serialize() default true;
    boolean deserialize() default true;
}
