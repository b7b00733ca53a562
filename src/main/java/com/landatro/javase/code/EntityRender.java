/*
 * Runtime, type-level annotation that sets an entity's page order and its default page (LIST). It
 * also names a template ("message"), a field filter class (`Object.class` when unset) and
 * entity-level stick rules.
 */
package com.landatro.javase.code;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface EntityRender {


    /**
     * 如果这里有定义多个页面，在展现一个实体时的顺序。
     * 如果本实体是单种页面的定义，则不需要定义；此时默认值使用 页面类型为 PageType.DEFAULT
     */
    PageType[] pages() default PageType.DEFAULT;

    /** 默认显示这个实体时采用哪个页面 */
    PageType defaultPage() default PageType.LIST;

    /**
     * 使用的模板名称
     */
    String template() default "message";

    /** 对定义的entity的字段过滤\重写,比如有些值需要动态设定 */
    Class filter() default Object.class;

    /** 使用者可以根据该字段生成独一无二的 SQL 约束 */

    StickRule[] stickRules() default {};


}
