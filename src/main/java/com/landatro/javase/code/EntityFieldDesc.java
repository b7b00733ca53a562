/*
 * Mutable, serializable description of one entity field, used to build its UI component and
 * related names. Setters fill in the field's name, render kind, options, facets, relation flags
 * and types. Getters derive names from that state: capitalized or singular forms (a trailing "s"
 * is dropped), accessor and method names, a page URL and a bean name. `name` must be set and
 * non-empty before any derived-name getter, because each reads `name.charAt(0)` or passes `name`
 * on. The element type's `EntityDesc` is looked up on first request and then cached.
 */
package com.landatro.javase.code;

import com.landatro.javase.lang.ArrayUtil;
import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.DataUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 用于实体类中成员变量的描述，在生成相关界面时，用于描述界面的组件，包括组件的名称、ID、场景信息等
 *
 * @see EntityFieldRender
 */
public class EntityFieldDesc implements Serializable {
    /**
     * Render kind name, compared with `isRender` ignoring case.
     */
    private String render;
    private String[] options;
    /**
     * Page name; `getPageURL` puts it into the URL.
     */
    private String page;
    /**
     * Field name, the source of every derived name; null or empty makes those getters throw.
     */
    private String name;
    private String title;
    /**
     * JSF 中 form 表单的名称，都是按照
     * <pre>
     * 表_字段名 就是rendername
     * </pre>
     */
    private String renderName;


    /**
     * 成员变量的数据类型
     */
    private Class type;

    /**
     * 如果是集合类型，typeClass是集合中元素的类型
     */
    private Class typeClass;

    /** 成员变量所属的类型 */
    private Class entityClass;


    /**
     * 字段的粘性规则
     */
    private StickRuleMeta stickRules[];


    private boolean validate;


    /**
     * Scene names checked case-insensitively by `hasFacet`.
     */
    private String facets[];





    /** 描述集合 选择 key, value 数组，长度为2 */
    private String optionValues[][];

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRenderName() {
        return renderName;
    }

    public void setRenderName(String renderName) {
        this.renderName = renderName;
    }

    /**
     * Plain case-insensitive equality with `renderName`; the argument is not matched as a pattern.
     */
    public boolean isRenderName(String regexName){
        return StringUtil.equalsIgnoreCase(regexName,renderName);
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public Class getTypeClass() {
        return typeClass;
    }

    public void setTypeClass(Class typeClass) {
        this.typeClass = typeClass;
    }

    public Class getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * Accessor names come from `FieldUtil` applied to `name`.
     */
    public String getGetName() {
        return FieldUtil.getGetName(name);
    }

    public String getSetName() {
        return FieldUtil.getSetName(name);
    }

    public StickRuleMeta[] getStickRules() {
        return stickRules;
    }

    public void setStickRules(StickRuleMeta[] stickRules) {
        this.stickRules = stickRules;
    }

    /**
     * Upper-cases only the first character, e.g. "userName" gives "UserName".
     */
    public String getFirstUpper() {
        StringBuffer sb = new StringBuffer();
        sb.append(Character.toUpperCase(name.charAt(0)));
        sb.append(name.substring(1));
        return sb.toString();
    }

    /**
     * 要求传入的必须是集合名字
     */
    public String getSingleFirstUpper() {
        StringBuffer sb = new StringBuffer();
        sb.append(Character.toUpperCase(name.charAt(0)));

        // Drops one trailing "s" to get a singular form, e.g. "roles" gives "Role"; "role" also
        // gives "Role".
        if (name.endsWith("s")) {
            sb.append(name.substring(1, name.length() - 1));
        } else {
            sb.append(name.substring(1));
        }
        return sb.toString();
    }

    /**
     * 将名称首字母变为小写
     */
    public String getFirstLower() {
        StringBuffer sb = new StringBuffer();
        sb.append(Character.toLowerCase(name.charAt(0)));
        sb.append(name.substring(1));
        return sb.toString();
    }

    /**
     * 获取单数形式 的 firstLower
     */
    public String getSingleFirstLower() {
        StringBuffer sb = new StringBuffer();
        sb.append(Character.toLowerCase(name.charAt(0)));

        // Same singular rule as `getSingleFirstUpper`, but the first letter is lower-cased, e.g.
        // "Roles" gives "role".
        if (name.endsWith("s")) {
            sb.append(name.substring(1, name.length() - 1));
        } else {
            sb.append(name.substring(1));
        }
        return sb.toString();
    }

    /**
     * Action plus singular capitalized name plus "s", e.g. "add" with "roles" or "role" both give
     * "addRoles".
     */
    public String getMethodNameMulti(String action) {
        StringBuffer sb = new StringBuffer();
        sb.append(action);
        sb.append(getSingleFirstUpper());
        sb.append("s");
        return sb.toString();
    }

    /**
     * Action plus singular capitalized name, e.g. "remove" with "roles" gives "removeRole".
     */
    public String getMethodName(String action) {
        StringBuffer sb = new StringBuffer();
        sb.append(action);
        sb.append(getSingleFirstUpper());
        return sb.toString();
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String[] getFacets() {
        return facets;
    }

    public void setFacets(String[] facets) {
        this.facets = facets;
    }

    public boolean hasOptions(){
        return ArrayUtil.isValid(options);
    }

    public boolean hasFacet(String actionName) {
        // Null facets always give false, and so does an empty array, even for "ALL", since that
        // check sits inside the loop.
        if (facets != null) {
            for (String act : facets) {
                // An `actionName` of "ALL" (any case) matches on the first element, whatever the
                // facet values are.
                if (act.equalsIgnoreCase(actionName) || "ALL".equalsIgnoreCase(actionName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getRender() {
        return render;
    }

    public void setRender(String render) {
        this.render = render;
    }

    public boolean isRender(String ui){
        return StringUtil.equalsIgnoreCase(ui,render) ;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public String[][] getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(String[][] optionValues) {
        this.optionValues = optionValues;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    private Object value;

    /** 一旦修改值，则联动更改指定的字段 */
    private String changeUpdate;

    /**
     * 主要规定关联关系（OneToOne, OneToMany, ManyToMany, ManyToOne(自身也算在), Embbeded 等）的反向关系。
     * 如果没有反向关系，则只规定正向关系即可。
     */
    private String mappedBy;

    public String getMappedBy() {
        return mappedBy;
    }

    public void setMappedBy(String mappedBy) {
        this.mappedBy = mappedBy;
    }

    /**
     * Needs `entityClass` when `mappedBy` is unset.
     */
    public String getMappedByMethod(){
        if(StringUtil.isInvalid(mappedBy)){
            // With no `mappedBy`, builds a plural getter from the owning entity, e.g. entity User
            // gives "getUsers".
            return "get"+getEntityClass().getSimpleName()+"s";
        }else{
            return FieldUtil.getGetName(mappedBy);
        }
    }

    public String getBeanName(){
        // Needs `typeClass` set; its simple name goes through `StringUtil.getFirstCharLower`, then
        // "Bean" is appended.
        return StringUtil.getFirstCharLower(getTypeClass().getSimpleName())+"Bean";
    }

    public String getChangeUpdate() {
        return changeUpdate;
    }

    public void setChangeUpdate(String changeUpdate) {
        this.changeUpdate = changeUpdate;
    }

    /** （标注该属性是一对一关系）：Field 是 Source， typeClass 是 Target */
    private boolean isToOne = false;

    public boolean isToOne() {
        return isToOne;
    }

    public void setToOne(boolean oneTo) {
        isToOne = oneTo;
    }

    /**（标注该属性是一对多关系） */
    private boolean isToMany = false;


    /** 关联关系的源端是否为“一” */
    private boolean fromOne;

    /** 关联关系的源端是否为“多” */
    private boolean fromMany;



    public boolean isToMany() {
        return isToMany;
    }

    public void setToMany(boolean manyTo) {
        isToMany = manyTo;
    }

    public boolean isFromOne() {
        return fromOne;
    }

    public void setFromOne(boolean fromOne) {
        this.fromOne = fromOne;
    }

    public boolean isFromMany() {
        return fromMany;
    }

    public void setFromMany(boolean fromMany) {
        this.fromMany = fromMany;
    }

    public String getPageURL(){
        // Lower-cases the whole simple name, e.g. entity UserRole with page "list" gives
        // "userrole_list.jsf".
        return entityClass.getSimpleName().toLowerCase()+"_"+page+".jsf";
    }




    /** 和 Entity 相关的 EntityDesc 信息 */
    private EntityDesc typeEntityDesc;

    public EntityDesc getTypeEntityDesc() {
        // Resolves only for a non-null `typeClass` on an object-typed field; basic types keep
        // returning null. A null lookup result is not cached, so a later call tries again.
        if(typeEntityDesc==null && typeClass!=null && isObjectType()){
            typeEntityDesc = EntityDescUtil.getEntityDesc(typeClass);
        }
        return typeEntityDesc;
    }

    /**
     * Set from outside, unlike `typeEntityDesc`, which is resolved lazily.
     */
    private EntityDesc entityDesc;

    public EntityDesc getEntityDesc() {
        return entityDesc;
    }

    public void setEntityDesc(EntityDesc entityDesc) {
        this.entityDesc = entityDesc;
    }

    /**
     *  对关联对象的操作， add, remove, list, view, update
     */
    public String[] getActions() {
        // To-one is tested first, so if both flags are set the to-one actions win. Each call
        // returns a new array.
        if (isToOne()) {
            return new String[]{"update", "view"};
        } else if (isToMany()) {
            return new String[]{"add", "remove", "list"};
        } else {
            // Fields that are neither to-one nor to-many get an empty array, never null.
            return new String[]{};
        }
    }


    public boolean isBasicType(){
        // True if either the declared type or the element type counts as basic for `DataUtil`.
        return isBasicType(type) || isBasicType(typeClass);
    }



    public boolean isBasicType(Class type){
        return DataUtil.isBasicType(type);
    }

    public boolean isObjectType(){
        // Object type therefore requires both `type` and `typeClass` to be non-basic.
        return !isBasicType();
    }

    @Override
    public String toString() {
        // Arrays are wrapped with `Arrays.asList` so their elements print; null arrays print as
        // null.
        return "EntityFieldDesc{" +
                "render='" + render + '\'' +
                ", options=" + (options==null?null:Arrays.asList(options)) +
                ", page='" + page + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", renderName='" + renderName + '\'' +
                ", type=" + type +
                ", typeClass=" + typeClass +
                ", entityClass=" + entityClass +
                ", stickRules=" + (stickRules==null ? null : Arrays.asList(stickRules)) +
                ", validate=" + validate +
                ", facets=" + (facets == null?null: Arrays.asList(facets)) +
                ", optionValues=" + (optionValues==null?null:Arrays.asList(optionValues)) +
                ", value=" + value +
                ", changeUpdate='" + changeUpdate + '\'' +
                ", mappedBy='" + mappedBy + '\'' +
                ", isToOne=" + isToOne +
                ", isToMany=" + isToMany +
                ", fromOne=" + fromOne +
                ", fromMany=" + fromMany +
                '}';
    }
}
