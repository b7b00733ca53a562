/*
 * Keeps one EntityManager per thread in a ThreadLocal, plus a map of EntityManagerFactory
 * instances shared by all threads and keyed by persistence-unit name. A caller binds a manager
 * with setEntityManager, reads it back with getEntityManager on the same thread, and passes null
 * to unbind. getEntityManagerFactory builds each unit's factory on first use and hands out the
 * same instance afterwards.
 */
package com.landatro.javase.jpa;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 当前线程绑定的 EntityManager, 以及按持久化单元缓存的 EntityManagerFactory
 */
public class EntityContext {
    static Log log = LogFactory.getLog("EntityContext");
    private static ThreadLocal<EntityManager> entityManager = new ThreadLocal<EntityManager>();
    /**
     * A plain HashMap; every access to it goes through the synchronized getEntityManagerFactory,
     * which is what guards it.
     */
    private static Map<String, EntityManagerFactory> factories = new HashMap<String, EntityManagerFactory>();

    public static EntityManager getEntityManager() {
        return entityManager.get();
    }

    /**
     * 绑定到当前线程, null 解除绑定
     */
    public static void setEntityManager(EntityManager em) {
        if (em == null) {
            // remove drops the thread's entry entirely, so a pooled thread keeps no reference to
            // the old manager.
            entityManager.remove();
        } else {
            entityManager.set(em);
        }
    }

    /**
     * 每个持久化单元只创建一次, 创建失败时返回 null
     */
    public static synchronized EntityManagerFactory getEntityManagerFactory(String unitName) {
        EntityManagerFactory emf = factories.get(unitName);
        if (emf == null) {
            try {
                emf = Persistence.createEntityManagerFactory(unitName);
                factories.put(unitName, emf);
            } catch (Exception e) {
                // A failed creation is not cached, so this call returns null and the next call for
                // the same unit tries again.
                log.error("Can't create EntityManagerFactory " + unitName, e);
            }
        }
        return emf;
    }
}
