/*
 * Acts as a JPA entity listener that forwards each lifecycle callback to listener objects
 * configured per entity class. On the first callback for a class, getListeners reads the
 * "listeners" string array from SystemUtil parameters keyed by the class name, creates an instance
 * of each listed class and caches the list. invokeListener then calls, on each cached listener, a
 * method named after the callback that takes one Object parameter.
 */
package com.landatro.javase.jpa;

import com.landatro.javase.lang.ArrayUtil;
import com.landatro.javase.lang.ClassUtil;
import com.landatro.javase.lang.MethodUtil;
import com.landatro.javase.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;

/**
 * 将实体生命周期回调转发给按实体类名配置的监听器
 */
public class EntityListenerAdapter {
    /**
     * Keyed by entity class name. A class with no configured listeners is never stored, so its
     * parameters are read again on every callback.
     */
    Map<String, List> listeners = new ConcurrentHashMap<String, List>();

    private List getListeners(Object obj){
        String className = obj.getClass().getName();
        List listenerList = listeners.get(className);
        if(listenerList == null) {
            String[] desc = SystemUtil.getParameters(className).getStringArray("listeners");
            if(ArrayUtil.isValid(desc)){
                listenerList = new ArrayList();
                for(String l : desc){
                    Object listenerObj = ClassUtil.newInstance(l);
                    // Names that ClassUtil cannot instantiate come back null and are left out, so
                    // the cached list holds only listeners that were actually created.
                    if(listenerObj != null){
                        listenerList.add(listenerObj);
                    }
                }
                listeners.put(className, listenerList);
            }
        }
        return listenerList;
    }

    private void invokeListener(Object object, String action){
    	List listeners = getListeners(object);
        if(listeners != null){
        	for(Object o : listeners){
                // The method is looked up by the callback name with Object as its single parameter
                // type, and the entity is passed as the argument.
                MethodUtil.invokeMethod(o, action, new Class[]{Object.class}, new Object[]{object});
        	}
        }
    }

    @PrePersist
    void prePersist(Object object) {
    	invokeListener(object, "prePersist");
    }

    @PreUpdate
    void preUpdate(Object object) {
    	invokeListener(object, "preUpdate");
    }

    @PreRemove
    void preRemove(Object object) {
    	invokeListener(object, "preRemove");
    }

    @PostLoad
    void postLoad(Object object) {
    	invokeListener(object, "postLoad");
    }

    @PostRemove
    void postRemove(Object object) {
    	invokeListener(object, "postRemove");
    }

    @PostUpdate
    void postUpdate(Object object) {
    	invokeListener(object, "postUpdate");
    }

    @PostPersist
    void postPersist(Object object) {
    	invokeListener(object, "postPersist");
    }
}
