/*
 * Runtime annotation on types, methods or fields that says how a field appears in generated UI. It
 * covers the render kind, the form name, the facets it shows in, a default value, the element
 * type, options, the reverse relation field, the date pattern, stick rules and the page. When
 * unset, the defaults are TEXT render, the ALL facet, String type, date pattern "yyyy-MM-dd" and
 * the CHILDREN page.
 */
package com.landatro.javase.code;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE, ElementType.METHOD ,ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface EntityFieldRender {

    /**
     * 字段在界面上的表现形式
     *
     * @see RenderType
     */
    RenderType render() default RenderType.TEXT;


    /** 描叙JSF 中HtmlForm 的名字,比如 表名_字段名 */
    String renderName() default "";


    /**
     *  该字段在哪些场景下出现
     *
     * @see FacetType
     */
    FacetType[] facets() default {FacetType.ALL};

    /**
     * 默认值
     */
    String defaultValue() default "";

    /**
     * 字段的类型；如果是集合类型，表示集合中元素的类型
     */
    Class type() default String.class;

    String[] options() default {};

    /** 关联关系的反向字段名 */
    String mappedBy() default "";

    /** 规定时间显示 (时间格式符串)*/
    String pattern() default "yyyy-MM-dd";



    StickRule[] stickRules() default {};

    /**
     * 如果是子栏目，必须明确指定页面属性， 值为非空且非 PageType.DEFAULT
     */
    PageType page() default PageType.CHILDREN;

}
