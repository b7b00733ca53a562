package com.landatro.javase.code;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * stickRules 的 Scope 中，自己是实体，实体的字段作为搜索条件。
 * 类似于 数据库中索引，约束。这种字段出现之后，可以构造出唯一性的查询条件，不过不可以使用组合字段。
 *
 * 这种粘住的规则，尽可能的只考虑单字段的不确定性，【即粘住的字段之间没有关系，互相独立】,这样的规则比较简单，设计简单。如果考虑了组合键的话，则不再以粒度最小为原则了，设计起来也就很麻烦。
 *  因为此时设计了组合键，则在其子类（这个子类中的字段如果也出现了意外同名）就会受到这个意思的影响，而失去意义。
 */
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface StickRule {

    /**
     * 1,2,3 ... 表示BeanClass 下的本实体类 的 n 层
     * stickScope = 1  匹配 Class 的字段，只要满足其中的一个字段的值相等（注意，不要求最终生成的类有这个字段。例如生成xx等字段时）
     * stickScope = 2 父类或父父类 的 字段
     * stickScope = 3 相同顶级父类的字段
     *
     */

    int stickScope() default 1;

    /**
     * 粘性字段名称, 这里一般是 表名.字段名 ，则粘性字段 KEY 可以按照 K_表名_字符名, 比如 user_preference 表email 字段 K_user_preference_email
     */
    String stickKey() default "";

    /**
     * 粘性字段的 role 中至少有其一一样
     */
    String stickRole() default "";


    /**
     *  粘性字段使用类型。为all 表示所有情况会随着其他字段一起变换。
     */
    String stickType() default "all";
}
