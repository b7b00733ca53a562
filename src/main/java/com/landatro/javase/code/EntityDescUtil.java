/*
 * Builds and caches EntityDesc objects for entity classes. getEntityDesc(Class) first checks the
 * static entityDescMap. It then looks on the class's loader for an XML resource named after the
 * class. If there is none, or it fails to parse, it reflects on EntityRender, EntityFieldRender
 * and JPA relationship annotations through createEntityDesc(Class) and caches the result.
 * Descriptors built from XML are returned without being cached, so each call for such a class
 * reads the resource again.
 */
package com.landatro.javase.code;

import com.landatro.javase.lang.ClassUtil;
import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.xml.DomUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * 表描述工具类.
 */
public class EntityDescUtil {
    /**
     * Static cache keyed by entity class and shared by all callers; getEntityDesc stores the
     * annotation-built descriptors here.
     */
    public static Map<Class,EntityDesc> entityDescMap=new HashMap<Class,EntityDesc>();
    /**
     * 创建表描述实例
     * @param document   document
     * @return           Entity
     */
    public static EntityDesc createEntityDesc(Document document) {
        EntityDesc entityDesc = new EntityDesc();
        // Expects a "class" element whose name attribute is the fully qualified entity class. Each
        // nested "field" element becomes one field descriptor. Only the entity class and the
        // fields are set here; name, pages, template, stick rules and default page keep their
        // initial values.
        Node clazzNode = DomUtil.getNodeByTag(document, "class");
        String className = DomUtil.getNodeAttrValueFrom(clazzNode, "name");

        entityDesc.setEntityClass(ClassUtil.getClass(className));

        List<Node> fieldNodes = DomUtil.getNodesByTag(clazzNode, "field");

        for (Node node : fieldNodes) {
            String type = DomUtil.getNodeAttrValueFrom(node, "type");
            String actions = DomUtil.getNodeAttrValueFrom(node, "actions");
            String options = DomUtil.getNodeAttrValueFrom(node, "options");
            // The actions attribute is split on commas into facet names, e.g. "LIST,ADD" gives
            // {"LIST", "ADD"}, which addFieldDesc then files into those lists.
            String[] formsName = StringUtil.toStringArray(actions, ',');
            String[] optionsName = StringUtil.toStringArray(options, ',');
            EntityFieldDesc fieldDesc = new EntityFieldDesc();

            fieldDesc.setName(DomUtil.getNodeAttrValueFrom(node, "name"));
            fieldDesc.setRender(DomUtil.getNodeAttrValueFrom(node, "render"));
            fieldDesc.setOptions(optionsName);
            fieldDesc.setFacets(formsName);
            fieldDesc.setEntityClass(ClassUtil.getClass(className));
            fieldDesc.setTypeClass(ClassUtil.getClass(type));

            entityDesc.addFieldDesc(fieldDesc);
        }

        return entityDesc;
    }

    public static EntityDesc getEntityDesc(String clazzName) {
        return getEntityDesc(ClassUtil.getClass(clazzName));
    }

    /**
     * 得EntityDesc
     * @param clazz 类
     * @return EntityDesc
     */
    public static EntityDesc getEntityDesc(Class clazz) {
        if (clazz == null) return null;

        EntityDesc entityDesc = entityDescMap.get(clazz);

        if (entityDesc == null) {
            String className = clazz.getName();

            // Turns the class name into a resource path, e.g. com.example.Order gives
            // "com/example/Order.xml". A class loaded by the bootstrap loader has a null
            // getClassLoader(), which makes the next call throw.
            className = StringUtil.replace(className, '.', "/") + ".xml";

            InputStream inputStream = clazz.getClassLoader().getResourceAsStream(className);

            if (inputStream != null) {
                try {
                    Document document = DomUtil.getDocment(inputStream);

                    if (document != null) {
                        // Returned directly, so the XML-built descriptor is never put in
                        // entityDescMap.
                        return createEntityDesc(document);
                    }
                } catch (IOException e) {
                    // Parse failures are only printed, and control falls through to the
                    // annotation-based build, which is then cached.
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                }
            }
            entityDesc = createEntityDesc(clazz);
            entityDescMap.put(clazz, entityDesc);
        }

        return entityDesc;
    }

    /**
     * 新建表描述
     * @param clazz 类
     * @return 表描述
     */
    public static EntityDesc createEntityDesc(Class clazz) {
        EntityDesc entityDesc = new EntityDesc();

        if (clazz == null) return entityDesc;

        // EntityRender is optional. Without it, extPages is empty, template is "message",
        // defaultPage is "list" and stickRules stays null.
        EntityRender entity = (EntityRender) clazz.getAnnotation(EntityRender.class);

        entityDesc.setEntityClass(clazz);
        entityDesc.setName(clazz.getSimpleName());
        // Starts with the six built-in pages and then adds each annotated field's page. Repeats
        // are kept here, and EntityDesc.getPageActions collapses them.
        List<String> pages=new ArrayList<String>();
        if(entity!=null) {
            entityDesc.setExtPages(getExtPages(entity.pages()));
            pages.addAll(getPages(entity.pages()));
            entityDesc.setTemplate(entity.template());
            entityDesc.setStickRules(getStickRules(entity.stickRules()));
            entityDesc.setDefaultPage(entity.defaultPage().toString().toLowerCase());
        }else {
            entityDesc.setExtPages(new String[0]);
            pages.addAll(getPages(null));
            entityDesc.setTemplate("message");
            entityDesc.setDefaultPage("list");
        }
        Field[] fields = clazz.getDeclaredFields();

        // getDeclaredFields skips inherited fields and gives no fixed order, so the order of field
        // lists follows whatever the JVM returns.
        for (Field f : fields) {
            EntityFieldRender value = f.getAnnotation(EntityFieldRender.class);

            if (value != null) {
                EntityFieldDesc fieldDesc = new EntityFieldDesc();

                fieldDesc.setEntityDesc(entityDesc);
                fieldDesc.setName(f.getName());
                fieldDesc.setRender(value.render().toString());
                fieldDesc.setRenderName(value.renderName());
                fieldDesc.setOptions(value.options());
                fieldDesc.setFacets(getActions(value));
                fieldDesc.setEntityClass(clazz);
                fieldDesc.setPage(value.page().toString().toLowerCase());
                pages.add(fieldDesc.getPage());
                // Generic element types are not read, so for collections the annotation's type()
                // supplies the element class while type keeps the raw declared class. For example,
                // Set<Tag> tags with type Tag.class gives typeClass Tag and type Set.
                if (Collection.class.isAssignableFrom(f.getType())) {
                    fieldDesc.setTypeClass(value.type());
                } else {
                    fieldDesc.setTypeClass(f.getType());
                }
                fieldDesc.setType(f.getType());
                fieldDesc.setStickRules(getStickRules(value.stickRules()));
                // Each flag checks the field or its getter. For example, ManyToOne sets toOne and
                // fromMany, and OneToMany sets toMany and fromOne.
                fieldDesc.setToMany(hasAnnotation(f,OneToMany.class)||hasAnnotation(f,ManyToMany.class));
                fieldDesc.setToOne(hasAnnotation(f,OneToOne.class)|| hasAnnotation(f,ManyToOne.class));
                fieldDesc.setFromOne(hasAnnotation(f,OneToMany.class)|| hasAnnotation(f,OneToOne.class));
                fieldDesc.setFromMany(hasAnnotation(f,ManyToMany.class)||hasAnnotation(f,ManyToOne.class));
                fieldDesc.setMappedBy(getMappedBy(f));

                entityDesc.addFieldDesc(fieldDesc);
            }
        }

        entityDesc.setPages(pages.toArray(new String[pages.size()]));

        return entityDesc;
    }

    public static StickRuleMeta[] getStickRules(StickRule[] rules) {
        // Copies each annotation rule's four values into a StickRuleMeta, keeping length and
        // order. rules must be non-null.
        StickRuleMeta[] result=new StickRuleMeta[rules.length];
        for (int i = 0; i < rules.length; i++) {
            result[i]=new StickRuleMeta();
            result[i].setStickKey(rules[i].stickKey());
            result[i].setStickRole(rules[i].stickRole());
            result[i].setStickScope(rules[i].stickScope());
            result[i].setStickType(rules[i].stickType());
        }
        return result;
    }

    /**
     * Checks ManyToMany, then OneToMany, then OneToOne, and takes the first match. ManyToOne has
     * no mappedBy, so such fields get null.
     */
    public static String getMappedBy(Field field) {
        ManyToMany manyToMany=FieldUtil.getFieldAnnotation(field, ManyToMany.class);
        if(manyToMany!=null) return manyToMany.mappedBy();

        OneToMany oneToMany=FieldUtil.getFieldAnnotation(field, OneToMany.class);
        if(oneToMany!=null) return oneToMany.mappedBy();

        OneToOne oneToOne=FieldUtil.getFieldAnnotation(field, OneToOne.class);
        if(oneToOne!=null) return oneToOne.mappedBy();

        return null;
    }
    public static boolean hasAnnotation(Field field, Class clazz) {
        // The field's own annotation is checked first. Otherwise the getter found by FieldUtil
        // decides, and with no getter the result is false.
        boolean hasAnn = field.getAnnotation(clazz) != null;
        if(hasAnn) return true;
        Method method=FieldUtil.getGetMethod(field);
        if(method!=null)
            return (method.getAnnotation(clazz) != null);
        else return hasAnn;
    }

    /**
     * 计算操作
     */
    private static String[] getActions(EntityFieldRender value) {
        // Converts the annotation's facets with toString, in the annotation's order; the array
        // overload below does the same.
        FacetType[] actionTypes = value.facets();
        String[] acts = new String[actionTypes.length];

        for (int i = 0; i < actionTypes.length; i++) {
            acts[i] = actionTypes[i].toString();
        }
        return acts;
    }

    /**
     * 获取行为.
     * @param actionTypes 行为
     * @return            行为数组
     */
    private static String[] getActions(FacetType[] actionTypes) {
        String[] acts = new String[actionTypes.length];

        for (int i = 0; i < actionTypes.length; i++) {
            acts[i] = actionTypes[i].toString();
        }
        return acts;
    }

    /**
     * 通过枚举得内置页面
     * @param pageTypes 枚举
     * @return 内置页面
     */
    private static List getPages(PageType[] pageTypes) {
        // The six built-in pages always come first. Each non-DEFAULT page type is then added
        // lowercased, and null gives only the built-ins.
        List<String> pages = new ArrayList<String>();
        pages.add("add");
        pages.add("view");
        pages.add("list");
        pages.add("update");
        pages.add("children");
        pages.add("info");
        if (pageTypes != null) {
            for (int i = 0; i < pageTypes.length; i++) {
                if (!pageTypes[i].equals(PageType.DEFAULT)) {
                    pages.add(pageTypes[i].toString().toLowerCase());
                }
            }
        }
        return pages;
    }

    /**
     * 通过枚举得到枚举扩展页面.
     * @param pageTypes 枚举
     * @return 枚举扩展页面
     */
    private static String[] getExtPages(PageType[] pageTypes) {
        // Same filter as getPages but with no built-ins; null or an all-DEFAULT array gives an
        // empty array.
        List<String> pages = new ArrayList<String>();

        if (pageTypes != null) {
            for (int i = 0; i < pageTypes.length; i++) {
                if (!pageTypes[i].equals(PageType.DEFAULT)) {
                    pages.add(pageTypes[i].toString().toLowerCase());
                }
            }
        }

        return pages.toArray(new String[pages.size()]);
    }
}
