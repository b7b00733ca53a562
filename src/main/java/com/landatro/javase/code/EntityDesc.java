/*
 * Describes one entity class for page and code generation. It holds the class, its page lists,
 * template, stick rules and field descriptors, and builds naming strings from the class's simple
 * name: bean names, module paths, action URLs, message bundles and permission keys. Field
 * descriptors come in through addFieldDesc, which files each one under its name in a map and into
 * per-facet lists in actionFieldMap. getFieldList creates an empty list on demand, so facet
 * lookups never return null. Most naming helpers call getEntityClass() without a null check, so
 * setEntityClass must run before them.
 */
package com.landatro.javase.code;

import com.landatro.javase.lang.ArrayUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.CollectionUtil;
import com.landatro.javase.util.DataUtil;
import com.landatro.javase.util.OrderedSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Entity;

/**
 * 表描述.
 */
public class EntityDesc implements Serializable {
    /**
     * Facet names that an ALL facet expands into in addFieldDesc: a field tagged ALL is added to
     * each of these six lists.
     */
    public static final String[] ALL_FACETS = {"INFO", "LIST", "MAP", "UPDATE", "SEARCH", "ADD"};
    /**
     * 表名，简单类名
     */
    private String name;

    /**
     * 获取表名
     * @return 表名
     */
    public String getName() {
        return name;
    }

    /**
     * 设置表名
     * @param name 表名
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取表变量名
     */
    public String getVarName() {
        if (entityClass == null) return null;
        return StringUtil.getFirstCharLower(entityClass.getSimpleName());
    }

    /**
     * 默认页面
     */
    private String defaultPage;

    public String getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(String defaultPage) {
        this.defaultPage = defaultPage;
    }

    /**
     * 粘性规则
     */
    private StickRuleMeta[] stickRules;

    public StickRuleMeta[] getStickRules() {
        return stickRules;
    }

    public void setStickRules(StickRuleMeta[] stickRules) {
        this.stickRules = stickRules;
    }

    /**
     * 模板
     */
    private String template = null;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * 获取关键字
     */
    public String getKeyName() {
        if (entityClass == null) return null;
        // The whole simple name is lowercased, e.g. OrderItem gives "orderitem". getModuleName and
        // getEntityKey produce the same value.
        return entityClass.getSimpleName().toLowerCase();
    }

    /**
     * 获取包名
     * @return 包名
     */
    public String getPackageName() {
        if (entityClass == null) return null;
        return entityClass.getPackage().getName();
    }

    /**
     * 简单类名
     * @return 简单类名
     */
    public String getSimpleName() {
        if (entityClass == null) return null;
        return entityClass.getSimpleName();
    }

    /**
     * 实体类
     */
    private Class entityClass;

    /**
     * 实体类
     * @return 实体类
     */
    public Class getEntityClass() {
        if (entityClass == null) return null;
        return entityClass;
    }

    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * 按钮操作
     * @return 按钮操作
     */
    public String[] getActions() {
        // A fixed list that is the same for every entity; getPageActions puts these ahead of the
        // entity's pages.
        return new String[] {"add", "remove", "list", "update"};
    }

    /**
     * 额外页面
     */
    private String[] extPages;

    /**
     * 获取额外页面
     * @return 额外页面
     */
    public String[] getExtPages() {
        return extPages;
    }

    public void setExtPages(String[] extPages) {
        this.extPages = extPages;
    }

    /**
     * 通用页面
     */
    private String[] pages;

    public String[] getPages() {
        return pages;
    }

    public void setPages(String[] pages) {
        this.pages = pages;
    }

    /**
     * 获取页面按钮
     * @return 页面按钮
     */
    public String[] getPageActions() {
        // Because the result is collected in a Set, names in both lists appear once. For example,
        // "add", "list" and "update" are also among the built-in pages that EntityDescUtil puts in
        // every annotation-built descriptor.
        Set<String> set = new OrderedSet<String>();
        CollectionUtil.copy(set, getActions());
        CollectionUtil.copy(set, getPages());
        return set.toArray(new String[set.size()]);
    }

    /**
     * 创建实例
     * @return 创建实例
     */
    public Object createInstance() {
        try {
            // Needs an accessible no-argument constructor. Instantiation and access failures are
            // printed and give null. An unset entity class gives a NullPointerException, which is
            // not caught.
            return getEntityClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过类型筛选字段
     * @param facetName 类型
     * @return 字段
     */
    public EntityFieldDesc getFieldByFacet(String facetName) {
        // Returns the first descriptor filed under the facet, in the order addFieldDesc received
        // them, or null when there is none. Through getFieldList, an empty list is stored for an
        // unknown facet.
        List<EntityFieldDesc> list = getFieldList(facetName);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 获取字段描述
     * @param name 字段名
     * @return 字段描述
     */
    public EntityFieldDesc getField(String name) {
        return getFieldDesc(name);
    }

    /**
     * 获取模块名
     * @return 模块名
     */
    public String getModuleName() {
        // Throws when no entity class is set. For example, OrderItem gives "orderitem".
        return getEntityClass().getSimpleName().toLowerCase();
    }

    /**
     * 获取模块名+动作
     * @param action 动作
     * @return 模块名+动作
     */
    public String getModuleName(String action) {
        // For example, action "list" on OrderItem gives "orderitem/list".
        return getModuleName() + "/" + action;
    }

    /**
     * 获取动作
     * @param action 动作
     * @return 动作
     */
    public String getActionURL(String action) {
        // Only the action is lowercased here, e.g. "LIST" gives "orderitem_list.jsf".
        return getModuleName() + "_" + action.toLowerCase() + ".jsf";
    }

    /**
     * 获取模块消息.
     * @return 模块消息
     */
    public String getBundleName() {
        // For example, OrderItem gives "orderitem_message".
        return getModuleName() + "_message";
    }

    /**
     * 获取Bean名称
     */
    public String getBeanName() {
        return StringUtil.getFirstCharLower(getEntityClass().getSimpleName()) + "Bean";
    }

    /**
     * 获取实体名称
     */
    public String getEntityName() {
        return StringUtil.getFirstCharLower(getEntityClass().getSimpleName());
    }

    /**
     * 计算分面
     */
    private String[] getFacets(EntityFieldRender value) {
        // Turns each FacetType of the annotation into its toString form, keeping the annotation's
        // order.
        FacetType[] actionTypes = value.facets();
        String[] acts = new String[actionTypes.length];

        for (int i = 0; i < actionTypes.length; i++) {
            acts[i] = actionTypes[i].toString();
        }
        return acts;
    }

    /**
     * 是不是有分面
     * @param desc 字段描述
     * @param action 分面
     * @return 是不是有分面
     */
    public boolean hasFacet(EntityFieldDesc desc, String action) {
        // A null descriptor has no facets. Otherwise the action is matched against the
        // descriptor's facet strings.
        if(desc==null) return false;
        String[] actions=desc.getFacets();
        return ArrayUtil.contains(actions,action);
    }

    /**
     * 是不是有这个page
     * @param page 页面
     * @return 是不是有这个page
     */
    public boolean hasPage(String page) {
        // Tests membership in the pages array set by EntityDescUtil.
        return ArrayUtil.contains(getPages(), page);
    }

    /**
     * 是不是展示
     * @param desc 字段描述
     * @param value 字段值
     * @return 是不是展示
     */
    public boolean isView(EntityFieldDesc desc, Object value) {
        if(desc==null) return false;
        String[] actions=desc.getFacets();
        // A SET facet always shows the field. A VIEW facet shows it only when the value is
        // non-null.
        return ArrayUtil.contains(actions,"SET") ||((value!=null) && ArrayUtil.contains(actions,"VIEW"));
    }

    /**
     * 获取Bean的名称
     */
    public String getBeanName(Class obj) {
        if (obj == null) return null;

        // The class must carry @Entity; without it, entity is null and entity.name() throws. When
        // StringUtil.isValid accepts the annotation's name, that name is used as written and its
        // case is left unchanged.
        Entity entity = (Entity)obj.getAnnotation(Entity.class);
        StringBuffer buffer = new StringBuffer();

        if (StringUtil.isValid(entity.name())) {
            buffer.append(entity.name());
        }
        else {
            String name = obj.getSimpleName();
            // Lowers only the first character, e.g. OrderItem gives "orderItem", and then
            // "orderItemBean".
            buffer.append(Character.toLowerCase(name.charAt(0)));
            buffer.append(name.substring(1));
        }
        buffer.append("Bean");

        return buffer.toString();
    }

    /**
     * 获取ViewBean的名称
     */
    public String getViewBeanName(Class obj) {
        // Same rule as getBeanName(Class) but with the suffix "ViewBean" and no null guard on obj.
        // For example, OrderItem gives "orderItemViewBean".
        Entity entity = (Entity)obj.getAnnotation(Entity.class);
        StringBuffer buffer = new StringBuffer();

        if (StringUtil.isValid(entity.name())) {
            buffer.append(entity.name());
        }
        else {
            String name = obj.getSimpleName();
            buffer.append(Character.toLowerCase(name.charAt(0)));
            buffer.append(name.substring(1));
        }
        buffer.append("ViewBean");

        return buffer.toString();
    }

    /**
     * 获取getListModel.
     * @param obj 字段描述信息.
     * @return listModel
     */
    public String getListModel(EntityFieldDesc obj) {
        // For collection fields, typeClass holds the element type taken from
        // EntityFieldRender.type(). For example, type Tag gives "tag" and then "tags". The plural
        // is formed only by appending "s".
        String name = obj.getTypeClass().getSimpleName();
        StringBuffer buffer = new StringBuffer();

        buffer.append(Character.toLowerCase(name.charAt(0)));
        buffer.append(name.substring(1));
        buffer.append("s");

        return buffer.toString();
    }

    /**
     * 获取FieldSelected.
     * @param obj 字段描述信息.
     * @return selected
     */
    public String getFieldSelectedName(EntityFieldDesc obj) {
        StringBuffer buffer = new StringBuffer();
        // Uses the field's own owning class, not this descriptor's. The result is the lowered
        // entity name, then "Selected", then the field's getFirstUpper() form.
        String entityName = obj.getEntityClass().getSimpleName();

        buffer.append(StringUtil.getFirstCharLower(entityName));
        buffer.append("Selected");
        buffer.append(obj.getFirstUpper());

        return buffer.toString();
    }

    /**
     * 获取FieldSingleSelected.
     * @param obj obj
     * @return selected
     */
    public String getFieldSingleSelectedName(EntityFieldDesc obj) {
        // Same pattern as getFieldSelectedName but with "SingleSelected" in the middle.
        StringBuffer buffer = new StringBuffer();
        String entityName = obj.getEntityClass().getSimpleName();

        buffer.append(StringUtil.getFirstCharLower(entityName));
        buffer.append("SingleSelected");
        buffer.append(obj.getFirstUpper());

        return buffer.toString();
    }

    /**
     * 获取EntityTableSelected.
     * @return selected
     */
    public String getEntitySelectedName() {
        StringBuffer buffer = new StringBuffer();

        // The simple name keeps its case, e.g. OrderItem gives "selectedOrderItems".
        buffer.append("selected");
        buffer.append(getEntityClass().getSimpleName());
        buffer.append("s");

        return buffer.toString();
    }

    /**
     * 获取EntityTableSingleSelected.
     * @return selected
     */
    public String getEntitySingleSelectedName() {
        StringBuffer buffer = new StringBuffer();

        // Singular form of getEntitySelectedName, e.g. "selectedOrderItem".
        buffer.append("selected");
        buffer.append(getEntityClass().getSimpleName());

        return buffer.toString();
    }

    public String getMethodName(String action) {
        return action;
    }

    /**
     * 获取该字段的方法名称
     * @param obj 对象
     * @param action 动作
     * @return 该字段的方法名称
     */
    public String getFieldMethodNameSingle(EntityFieldDesc obj, String action) {
        StringBuffer buffer = new StringBuffer();

        // Uses the field's getSingleFirstUpper() form, while getFieldMethodNameMulti uses
        // getFirstUpper().
        buffer.append(action);
        buffer.append(obj.getSingleFirstUpper());

        return buffer.toString();
    }

    /**
     * 获取该字段的方法名称
     * @param obj 对象
     * @param action 动作
     * @return 该字段的方法名称
     */

    public String getFieldMethodNameMulti(EntityFieldDesc obj, String action) {
        StringBuffer buffer = new StringBuffer();

        buffer.append(action);
        buffer.append(obj.getFirstUpper());

        return buffer.toString();
    }

    /**
     * 得到表描述
     * @param obj 实体对象
     * @return 表描述
     */
    public EntityDesc getEntityDesc(Object obj) {
        // obj must be non-null. Its runtime class is resolved through EntityDescUtil's shared
        // cache.
        return EntityDescUtil.getEntityDesc(obj.getClass());
    }

    public EntityDesc getFieldEntityDesc(EntityFieldDesc fieldDesc) {
        if(fieldDesc==null) return null;
        // Resolves the descriptor of the field's target type, which is the element type for
        // collections. This lets callers move from a field to the related entity.
        return EntityDescUtil.getEntityDesc(fieldDesc.getTypeClass());
    }

    public EntityDesc getFieldEntityDescByName(String name) {
        // Gives null for an unknown field name, because getFieldEntityDesc guards null.
        return getFieldEntityDesc(getField(name));
    }

    /**
     * 获取消息
     * @param keys 消息key
     * @return 消息
     */
    public String getMessageKey(Object ... keys) {
        StringBuffer buf = new StringBuffer();

        for (Object key : keys) {
            // Each key is turned into a string with "" as the default, lowercased and joined with
            // no separator. For example, ("Order", "List") gives "orderlist".
            buf.append(DataUtil.getString(key,"").toLowerCase());
        }

        return buf.toString();
    }

    /**
     * 判断是不是图片.
     * @param field    字段描述信息
     * @param value    字段值
     * @return 是否是图片.
     */
    public boolean isImage(EntityFieldDesc field,Object value) {
        // True when the field renders as FILE, or when the value's string ends with ".jpg".
        // String.endsWith is case-sensitive, so ".JPG" does not match.
        return field.isRender("FILE")|| StringUtil.getString(value).endsWith(".jpg");
    }

    /**
     * Lowercased simple name, the same form as getKeyName.
     */
    private String getEntityKey(Class clazz) {
        if (clazz != null)
            return clazz.getSimpleName().toLowerCase();
        else
            return null;
    }

    /**
     * 获取权限名称.
     * @param action 动作.
     * @return  权限名称.
     */
    public String getPermission(String action) {
        StringBuffer actionBuf = new StringBuffer();

        // The whole string is lowercased at the end. For example, OrderItem with "Add" gives
        // "orderitem_add". With no entity class, StringBuffer appends "null".
        actionBuf.append(getEntityKey(getEntityClass()));
        actionBuf.append("_");
        actionBuf.append(action);

        return actionBuf.toString().toLowerCase();
    }
    /**
     * 获取字段权限名称.
     * @param entityFieldDesc     字段描述.
     * @param action          动作.
     * @return                权限名称.
     */
    public String getFieldPermission(EntityFieldDesc entityFieldDesc, String action) {
        StringBuffer actionBuf = new StringBuffer();

        actionBuf.append(getEntityKey(getEntityClass()));
        actionBuf.append("_");
        // For example, field "status" with action "Update" gives "orderitem_status_update".
        actionBuf.append(entityFieldDesc.getName());
        actionBuf.append("_");
        actionBuf.append(action);

        return actionBuf.toString().toLowerCase();
    }

    /**
     * 字段.
     */
    private List<EntityFieldDesc> fieldDescList = new ArrayList<EntityFieldDesc>();

    /**
     * 行为和字段对应.
     */
    Map<String, List<EntityFieldDesc>> actionFieldMap = new HashMap<String, List<EntityFieldDesc>>(); //add list all
    /**
     * 字段描述.
     */
    Map<String, EntityFieldDesc> entityFieldDescMap = new HashMap<String, EntityFieldDesc>();
    /**
     * 添加字段描述.
     * @param entityFieldDesc 字段描述.
     */
    public void addFieldDesc(EntityFieldDesc entityFieldDesc) {
        fieldDescList.add(entityFieldDesc);

        // Each facet name adds the field to that facet's list. An ALL facet expands into the six
        // ALL_FACETS lists instead, and the field reaches the "ALL" list at the end anyway.
        // Repeated or overlapping facets, such as ALL plus LIST, put the field into the same list
        // twice.
        for (String action : entityFieldDesc.getFacets()) {
            if (FacetType.ALL.toString().equals(action)) {
                for (String a:ALL_FACETS) {
                    getFieldList(a).add(entityFieldDesc);
                }
            }
            else getFieldList(action).add(entityFieldDesc);
        }

        // Every field is also classed by kind: BASIC, or OBJECT plus ONE_TO when isToOne() holds
        // and MANY_TO otherwise. A non-basic field with no to-one flag therefore lands in MANY_TO.
        if (entityFieldDesc.isBasicType())
            getFieldList(FacetType.BASIC.name()).add(entityFieldDesc);
        else {
            getFieldList(FacetType.OBJECT.name()).add(entityFieldDesc);

            if (entityFieldDesc.isToOne())
                getFieldList(FacetType.ONE_TO.name()).add(entityFieldDesc);
            else
                getFieldList(FacetType.MANY_TO.name()).add(entityFieldDesc);
        }

        // A second field with the same name replaces the map entry but stays in every list it was
        // added to.
        entityFieldDescMap.put(entityFieldDesc.getName(), entityFieldDesc);
        getFieldList(FacetType.ALL.name()).add(entityFieldDesc);
    }

    /**
     * 得到FieldDesc.
     * @param name name
     * @return FieldDesc
     */
    @Deprecated
    public EntityFieldDesc getFieldDesc(String name) {
        // Exact-name lookup; returns null when no field has that name.
        return entityFieldDescMap.get(name);
    }

    /**
     * 获取字段描述.
     * @param name         名称
     * @return              字段描述
     */
    @Deprecated
    public EntityFieldDesc getEntityFieldDesc(String name) {
        return getFieldDesc(name);
    }

    /**
     * 获取字段列表.
     * @param action    行为.
     * @return          列表.
     */
    @Deprecated
    public List<EntityFieldDesc> getEntityFieldList(String action) {
        return getFieldList(action);
    }
    /**
     * 获取字段列表.
     * @param action    行为.
     * @return          列表.
     */
    public List<EntityFieldDesc> getFieldList(String action) {
        // Creates and stores the list on first use so that callers such as addFieldDesc can add to
        // it directly. A query for an unknown facet leaves an empty entry in the map.
        List<EntityFieldDesc> list = actionFieldMap.get(action);

        if (list == null) {
            list = new ArrayList<EntityFieldDesc>();
            actionFieldMap.put(action, list);
        }

        return list;
    }

    @Override
    public String toString() {
        return "EntityDesc{" +
                "name='" + name + '\'' +
                ", entityClass=" + entityClass +
                ", fieldDescList=" + fieldDescList +
                ", actionFieldMap=" + actionFieldMap +
                '}';
    }
}
