/*
 * Static helpers that run JPA lookups, Criteria queries, native SQL, counts, persists and deletes
 * against an EntityManager the caller passes in; execute is the one method that opens its own
 * EntityManager and transaction from a persistence unit. Filters arrive as parallel name/value
 * arrays or as maps, and the array forms are often paired into maps with DataUtil.getMap. Private
 * builders turn each value into an equality, IS NULL, IN, range or LIKE predicate, and the
 * conditions are ANDed together. Most Criteria and JPQL queries set the Hibernate query-cache hint
 * and run through query(em, cq) or its paged form, which return empty lists on errors, while count
 * and single-result helpers return 0 or null instead. The only shared state is the static log.
 */
package com.landatro.javase.jpa;

import com.landatro.javase.lang.DateSpan;
import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.IntegerSpan;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.page.PageResult;
import com.landatro.javase.util.DataUtil;
import com.landatro.javase.util.DateUtil;
import com.landatro.javase.util.convert.Converters;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通用实体类方法集合  
 */
public class EntityManagerUtil {
    /**
     * Shared by every method. The category name is the fixed string "EntityUtil", not this class's
     * name, so logging configuration must use that name.
     */
    static Log log = LogFactory.getLog("EntityUtil");

    /**
     * 查找对象 
     * @param em
     * @param tClass
     * @param o
     * @param <T>
     * @return
     */
    public static <T> Collection<T> find(EntityManager em, Class<T> tClass, Object... o) {
        // Starts the recursive walk with a new list. Each id in o, at any depth of nested Object[]
        // arrays, adds one em.find result in order, and an id with no matching row adds a null
        // element instead of being skipped.
        return find(em, new ArrayList(), tClass, o);
    }

    /**
     * 在事务中执行
     * @param unitName
     * @param runtime
     * @return
     */
    public static boolean execute(String unitName, Runnable runtime) {
        // Looks up the factory registered for the persistence unit. An unknown name logs an error
        // and returns false without running the task.
        EntityManagerFactory emf = EntityContext.getEntityManagerFactory(unitName);
        if (emf == null) {
            log.error("Can't find EntityManagerFactory " + unitName);
            return false;
        }
        // A new EntityManager for each call, so the task shares no persistence context with other
        // calls, and the manager is closed before execute returns.
        EntityManager em = emf.createEntityManager();
        EntityTransaction et = em.getTransaction();
        boolean ok = false;
        try {
            // The manager is published through EntityContext only while the task runs, so code
            // inside run can reach it there. The finally block clears it even when run throws.
            EntityContext.setEntityManager(em);
            et.begin();
            runtime.run();
            // If run throws, ok stays false, so the transaction is rolled back and the exception
            // propagates out of execute instead of producing a false return.
            ok = true;
        } finally {
            EntityContext.setEntityManager(null);
            try {
                if (ok) {
                    // A task that finished normally but marked the transaction rollback-only is
                    // rolled back, and execute returns false.
                    if (et.getRollbackOnly()) {
                        et.rollback();
                        ok = false;
                    } else {
                        et.commit();
                    }
                } else {
                    et.rollback();
                }
            } finally {
                // closed also when commit or rollback fails
                em.close();
            }
        }
        return ok;
    }

    /**
     * Flattens nested Object[] arguments depth-first into result. For example, (1, new Object[]{2,
     * 3}) looks up ids 1, 2 and 3 in that order. Non-array values, including primitive arrays, are
     * passed to em.find as ids.
     */
    private static <T> Collection<T> find(EntityManager em, List<T> result, Class<T> tClass, Object[] o) {

        for (Object obj : o) {
            if (obj instanceof Object[]) {
                find(em, result, tClass, (Object[]) obj);
            } else {
                result.add(em.find(tClass, obj));
            }
        }
        return result;
    }

    /**
     * 分页实体实体对象
     * @param em
     * @param clazz
     * @param first
     * @param maxResult
     * @param sort
     * @param desc
     * @param <T>
     * @return
     */
    public static <T> List<T> find(EntityManager em, Class<T> clazz, Integer first, Integer maxResult, String sort, boolean desc) {

        // A sort accepted by StringUtil.isValid may be a dotted path, trimmed first. For example,
        // "customer.name" becomes root.get("customer").get("name").
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);
        if (StringUtil.isValid(sort)) {
            Path path = root;
            for (String field : sort.trim().split("\\.")) {
                path = path.get(field);
            }
            cq.orderBy(desc ? cb.desc(path) : cb.asc(path));
        }

        TypedQuery<T> query = em.createQuery(cq);
        // Paging applies only when both bounds are given. Passing just one of them returns every
        // row.
        if (first != null && maxResult != null) {
            query.setFirstResult(first);
            query.setMaxResults(maxResult);
        }
        // Hibernate query-cache hint. The same hint is set on most queries here, so results may
        // come from the query cache when it is enabled.
        query.setHint("org.hibernate.cacheable", true);
        return query.getResultList();

    }

    /**
     * 统计实体数量
     * @param em
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> int queryCount(EntityManager em, Class<T> clazz) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        // The query is typed by the entity class, but its selection is replaced with count(root)
        // through a raw cast, so the single result is a count and not an entity.
        cq.select((Expression) cb.count(cq.from(clazz)));
        return queryCount(em, cq);
    }

    /**
     * 执行计数查询
     * @param em
     * @param cq
     * @param <T>
     * @return
     */
    public static <T> int queryCount(EntityManager em, CriteriaQuery<T> cq) {

        // Any failure yields 0, so a count of 0 can mean either no matching rows or a failed
        // query. A successful result goes through DataUtil.getInt with 0 as the default.
        TypedQuery tq = em.createQuery(cq);
        try {
            tq.setHint("org.hibernate.cacheable", true);
            Object value = tq.getSingleResult();
            return DataUtil.getInt(value, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static <T> int queryCount(EntityManager em, Class<T> clazz, String[] name, Object[] value) {
        // The arrays are paired into a map and counted through the reflective filter path, which
        // ignores names that FieldUtil cannot resolve to a field of clazz.
        return queryCount(em, clazz, DataUtil.getMap(name, value));
    }

    public static <T> int queryLikeCount(EntityManager em, Class<T> clazz, String[] name, Object[] value) {
        return queryLikeCount(em, clazz, DataUtil.getMap(name, value));
    }

    public static <T> int queryLikeCount(EntityManager em, Class<T> clazz, Map<String, Object> params) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        // The LIKE query already has its single root. The count selection replaces the entity
        // selection over that root and keeps the WHERE clause.
        CriteriaQuery<T> cq = createCriteriaLikeQuery(em, clazz, params);
        Set<Root<?>> roots = cq.getRoots();
        if (roots.size() > 0) {
            cq.select((Expression) cb.count((Expression) roots.iterator().next()));
        }
        return queryCount(em, cq);
    }

    /**
     * 查询单个对象
     * @param em
     * @param query
     * @param objects
     * @return
     */
    public static Object querySingle(EntityManager em, String query, Object... objects) {
        // Elapsed milliseconds are logged in finally together with the query text, so failed
        // queries are timed as well.
        long startTime = System.currentTimeMillis();
        Query q = em.createQuery(query);
        // JPQL positional parameters are 1-based, so objects[0] binds ?1 and objects[1] binds ?2.
        for (int i = 0; i < objects.length; i++) {
            q.setParameter(i + 1, objects[i]);
        }
        q.setHint("org.hibernate.cacheable", true);
        try {
            // Zero rows or more than one row make getSingleResult throw. Both cases, like any
            // other error, are logged and turned into null.
            return q.getSingleResult();
        } catch (Exception e) {
            log.error("", e);
            return null;
        } finally {
            log.info("query take " + (System.currentTimeMillis() - startTime) + ",query=" + query);
        }
    }

    public static Object querySingle(EntityManager em, String query, Map<String, Object> params) {
        // Each map key binds the named parameter :key. Unlike the positional overload, this one
        // sets no cache hint and logs no timing.
        Query q = em.createQuery(query);
        for (String key : params.keySet()) {
            Object value = params.get(key);
            q.setParameter(key, value);
        }
        try {
            return q.getSingleResult();
        } catch (Exception e) {
            log.error("", e);
            return null;
        }
    }

    /** 使用native sql进行查询结果集
     */

    public static Integer nativeQueryCount(EntityManager em, String sql) {
        // The single result, or null when nativeQuerySingle fails, is what DataUtil.getInt
        // receives.
        Object obj = nativeQuerySingle(em, sql);
        return DataUtil.getInt(obj);
    }

    public static Integer nativeQueryCount(EntityManager em, String sql, Object... params) {
        Object obj = nativeQuerySingle(em, sql, params);
        return DataUtil.getInt(obj);
    }

    public static Integer nativeQueryCount(EntityManager em, String sql, Map<String, Object> params) {
        Object obj = nativeQuerySingle(em, sql, params);
        return DataUtil.getInt(obj);
    }

    public static List nativeQuery(EntityManager em, String sql, Object... params) {
        // 0 and Integer.MAX_VALUE are the values the paged overloads read as no offset and no row
        // limit.
        return nativeQuery(em, sql, 0, Integer.MAX_VALUE, params);
    }

    public static List nativeQuery(EntityManager em, Class clazz, String sql, Object... params) {
        return nativeQuery(em, clazz, sql, 0, Integer.MAX_VALUE, params);
    }

    public static List nativeQuery(EntityManager em, String sql, int first, int pageSize, Object... params) {
        return nativeQuery(em, null, sql, first, pageSize, params);
    }

    public static <T> List<T> nativeQuery(EntityManager em, Class<T> clazz, String sql, int first, int pageSize, Object... params) {
        // A null em returns null without querying. With a clazz, rows are mapped to that result
        // class. Without one, rows come back as raw values, with an Object[] per row when there
        // are several columns.
        if (em != null) {
            Query query = clazz == null ? em.createNativeQuery(sql) : em.createNativeQuery(sql, clazz);
            for (int i = 0; i < params.length; i++) {
                query.setParameter(i + 1, params[i]);
            }
            // Only a positive first sets an offset, and only a pageSize other than
            // Integer.MAX_VALUE sets a limit. For example, first 20 with pageSize 10 fetches rows
            // 21 to 30.
            if (first > 0) {
                query.setFirstResult(first);
            }
            if (pageSize != Integer.MAX_VALUE) {
                query.setMaxResults(pageSize);
            }
            List result = null;
            try {
                // Any Throwable is printed to standard error, and the method then returns null
                // rather than an empty list, so callers must check for null.
                result = query.getResultList();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return result;
        }
        return null;
    }

    public static Object nativeQuerySingle(EntityManager em, String sql, Object... params) {
        return nativeQuerySingle(em, sql, 0, Integer.MAX_VALUE, params);
    }

    /**
     * Uses the same binding and paging rules as nativeQuery but expects one row. No rows, several
     * rows or any other Throwable prints a stack trace and returns null.
     */
    public static Object nativeQuerySingle(EntityManager em, String sql, int first, int pageSize, Object... params) {
        if (em != null) {
            Query query = em.createNativeQuery(sql);
            for (int i = 0; i < params.length; i++) {
                query.setParameter(i + 1, params[i]);
            }
            if (first > 0) {
                query.setFirstResult(first);
            }
            if (pageSize != Integer.MAX_VALUE) {
                query.setMaxResults(pageSize);
            }
            try {
                return query.getSingleResult();
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static Object nativeQuerySingle(EntityManager em, String sql, Map<String, Object> params) {
        // Resolves to the Map overload below rather than the varargs one, because a Map argument
        // matches the Map parameter directly.
        return nativeQuerySingle(em, sql, 0, Integer.MAX_VALUE, params);
    }

    public static Object nativeQuerySingle(EntityManager em, String sql, int first, int pageSize, Map<String, Object> params) {
        if (em != null) {
            Query query = em.createNativeQuery(sql);
            // Each key binds a named parameter of the native SQL.
            for (String key : params.keySet()) {
                query.setParameter(key, params.get(key));
            }
            if (first > 0) {
                query.setFirstResult(first);
            }
            if (pageSize != Integer.MAX_VALUE) {
                query.setMaxResults(pageSize);
            }
            try {
                return query.getSingleResult();
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static List nativeQuery(EntityManager em, String sql, Map<String, Object> params) {
        return nativeQuery(em, sql, 0, Integer.MAX_VALUE, params);
    }

    /**
     * Map counterpart of the positional nativeQuery, with the same null-em, paging and failure
     * handling and no result class.
     */
    public static List nativeQuery(EntityManager em, String sql, int first, int pageSize, Map<String, Object> params) {

        if (em != null) {
            Query query = em.createNativeQuery(sql);
            for (String key : params.keySet()) {
                query.setParameter(key, params.get(key));
            }
            if (first > 0) {
                query.setFirstResult(first);
            }
            if (pageSize != Integer.MAX_VALUE) {
                query.setMaxResults(pageSize);
            }
            try {
                return query.getResultList();
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static <T> T querySingle(EntityManager em, Class<T> clazz, String name, Object value) {
        // Wraps the single pair as one-element arrays.
        return querySingle(em, clazz, new String[] { name }, new Object[] { value });
    }

    public static <T> T querySingle(EntityManager em, Class<T> clazz, String[] name, Object[] value) {
        CriteriaQuery<T> cq = createCriteriaQuery(em, clazz, name, value);
        return querySingle(em, cq);
    }

    public static <T> T querySingle(EntityManager em, Class<T> clazz, Map<String, Object> params) {
        CriteriaQuery<T> cq = createCriteriaQuery(em, clazz, params);
        return querySingle(em, cq);
    }

    public static <T> T querySingle(EntityManager em, CriteriaQuery<T> cq) {

        // setMaxResults(1) limits the fetch to one row, so several matches return whichever row
        // comes first instead of failing. No match throws NoResultException, which, like any other
        // error, becomes null.
        TypedQuery tq = em.createQuery(cq);
        try {
            tq.setFirstResult(0);
            tq.setMaxResults(1);
            tq.setHint("org.hibernate.cacheable", true);
            Object obj = tq.getSingleResult();
            return (T) obj;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按字段等值查询并排序
     * @param em
     * @param clazz
     * @param name
     * @param value
     * @param sortBy
     * @param desc
     * @param <T>
     * @return
     */
    public static <T> List<T> query(EntityManager em, Class<T> clazz, String[] name, Object[] value, String sortBy, boolean desc) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Path root = cq.from(clazz);
        Predicate predicate = null;
        // All pairs are ANDed as equalities on top-level attributes, and names are not split on
        // dots. sortBy is always used for ordering.
        for (int i = 0; i < name.length; i++) {
            if (predicate == null) {
                predicate = cb.equal(root.get(name[i]), value[i]);
            } else {
                predicate = cb.and(predicate, cb.equal(root.get(name[i]), value[i]));
            }
        }
        if (predicate != null) {
            cq.where(predicate);
        }
        if (desc) {
            cq.orderBy(cb.desc(root.get(sortBy)));
        } else {
            cq.orderBy(cb.asc(root.get(sortBy)));
        }
        return query(em, cq);

    }

    public static <T> List<T> query(EntityManager em, Class<T> clazz, Map<String, Object> params, String sortBy, boolean desc) {
        // Delegates with first 0 and maxResult -1. The paged query limits rows only when maxResult
        // is positive, so every match is returned, and that overload also runs a count query.
        return query(em, clazz, params, 0, -1, sortBy, desc);
    }

    public static <T> List<T> query(EntityManager em, Class<T> clazz, Map<String, Object> params) {
        // A null sortBy becomes a one-element array holding null, which the ordering loop skips,
        // so the result has no ORDER BY.
        return query(em, clazz, params, null, false);
    }

    public static <T> List<T> query(EntityManager em, Class<T> clazz, String[] name, Object[] value) {
        return query(em, clazz, DataUtil.getMap(name, value));
    }

    private static <T> CriteriaQuery<T> createCriteriaQuery(EntityManager em, Class<T> clazz, String[] name, Object[] value) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Path root = cq.from(clazz);
        Predicate predicate = null;
        // Only the entry that sets the first predicate, index 0, gets dotted-path walking and
        // null-to-IS NULL handling. Later entries are ANDed as plain equality on a top-level
        // attribute with the name as given.
        for (int i = 0; i < name.length; i++) {
            if (predicate == null) {
                // For example, "dept.name" splits into ["dept", "name"] and becomes
                // root.get("dept").get("name"). A name without a dot gives one element and takes
                // the else branch, where getPredicate also turns arrays or collections into IN.
                String[] fieldName = name[i].split("\\.");
                if (fieldName != null && fieldName.length > 1) {
                    Path p = null;
                    for (String field : fieldName) {
                        if (p == null) {
                            p = root.get(field);
                        } else {
                            p = p.get(field);
                        }
                    }
                    // On the dotted path, a null value becomes IS NULL and any other value becomes
                    // equality. Arrays and collections are not turned into IN here.
                    if (value[i] != null) {
                        predicate = cb.equal(p, value[i]);
                    } else {
                        predicate = cb.isNull(p);
                    }
                } else {
                    if (value[i] != null) {
                        predicate = getPredicate(cb, root.get(name[i]), value[i]);
                    } else {
                        predicate = cb.isNull(root.get(name[i]));
                    }
                }

            } else {
                predicate = cb.and(predicate, cb.equal(root.get(name[i]), value[i]));
            }
        }
        if (predicate != null) {
            cq.where(predicate);
        }
        return cq;
    }

    private static <T> CriteriaQuery<T> createCriteriaLikeQuery(EntityManager em, Class<T> clazz, String[] name, Object[] value) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Path root = cq.from(clazz);
        Predicate predicate = null;
        for (int i = 0; i < name.length; i++) {
            if (predicate == null) {
                String[] fieldName = name[i].split("\\.");

                if (fieldName != null && fieldName.length > 1) {
                    Path p = null;
                    for (String field : fieldName) {
                        if (p == null) {
                            p = root.get(field);
                        } else {
                            p = p.get(field);
                        }
                    }
                    if (value[i] != null) {
                        if (value[i] instanceof String) {
                            predicate = cb.like(p, "%" + value[i] + "%");
                        } else {
                            predicate = cb.equal(p, value[i]);
                        }
                    } else {
                        predicate = cb.isNull(p);
                    }
                } else {
                    if (value[i] != null) {
                        predicate = cb.equal(root.get(name[i]), value[i]);
                    } else {
                        predicate = cb.isNull(root.get(name[i]));
                    }

                }

            } else {
                predicate = cb.and(predicate, cb.equal(root.get(name[i]), value[i]));
            }
        }
        if (predicate != null) {
            cq.where(predicate);
        }
        return cq;
    }

    private static <T> CriteriaQuery<T> createCriteriaQuery(EntityManager em, Class<T> clazz,

    Map<String, Object> params) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Path root = cq.from(clazz);
        Predicate predicate = null;

        // Keys are visited in the map's own iteration order, so which key counts as first depends
        // on the Map implementation. Only that key goes through dotted-path walking and
        // getPredicate, and the rest are ANDed equalities.
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (predicate == null) {
                String[] fieldName = key.split("\\.");
                if (fieldName != null && fieldName.length > 1) {
                    Path p = null;
                    for (String field : fieldName) {
                        if (p == null) {
                            p = root.get(field);
                        } else {
                            p = p.get(field);
                        }
                    }
                    predicate = getPredicate(cb, p, value);
                } else {
                    predicate = getPredicate(cb, root.get(key), value);
                }
            } else {
                predicate = cb.and(predicate, cb.equal(root.get(key), value));
            }
        }
        if (predicate != null) {
            cq.where(predicate);
        }
        return cq;
    }

    private static <T> CriteriaQuery<T> createCriteriaLikeQuery(EntityManager em, Class<T> clazz, Map<String, Object> params) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Path root = cq.from(clazz);
        Predicate predicate = null;

        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (predicate == null) {
                String[] fieldName = key.split("\\.");
                if (fieldName != null && fieldName.length > 1) {
                    Path p = null;
                    for (String field : fieldName) {
                        if (p == null) {
                            p = root.get(field);
                        } else {
                            p = p.get(field);
                        }
                    }
                    // like is true here, so a String value on the first key becomes a %value%
                    // match. Later keys use equality, as in createCriteriaQuery.
                    predicate = getPredicate(cb, p, value, true);
                } else {
                    predicate = getPredicate(cb, root.get(key), value, true);
                }
            } else {
                predicate = cb.and(predicate, cb.equal(root.get(key), value));
            }
        }
        if (predicate != null) {
            cq.where(predicate);
        }
        return cq;
    }

    /**
     * 查询所有
     * @param em
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> List<T> queryAll(EntityManager em, Class<T> clazz) {

        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        // No WHERE and no ordering. Any failure yields an empty list through query(em, cq).
        cq.from(clazz);
        return query(em, cq);
    }

    public static <T> List<T> queryAll(EntityManager em, Class<T> clazz, String sort, boolean desc) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);

        Root<T> root = cq.from(clazz);
        if (desc) {
            cq.orderBy(cb.desc(root.get(sort)));
        } else {
            cq.orderBy(cb.asc(root.get(sort)));
        }
        return query(em, cq);
    }

    public static <T> List<T> queryAll(EntityManager em, Class<T> clazz, String[] sort, boolean desc) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);

        Root<T> root = cq.from(clazz);
        List<Order> orders = new ArrayList<Order>();
        // Every sort field gets the same direction, and the array order sets the ORDER BY
        // priority.
        for (String s : sort) {
            if (desc) {
                orders.add(cb.desc(root.get(s)));
            } else {
                orders.add(cb.asc(root.get(s)));
            }
        }
        cq.orderBy(orders);
        return query(em, cq);
    }

    /**
     * 分页
     * @param em
     * @param clazz
     * @param first
     * @param maxResult
     * @param sort
     * @param desc
     * @param <T>
     * @return
     */
    public static <T> List<T> query(EntityManager em, Class<T> clazz, int first, int maxResult, String sort, boolean desc) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);
        if (desc) {
            cq.orderBy(cb.desc(root.get(sort)));
        } else {
            cq.orderBy(cb.asc(root.get(sort)));
        }
        // A negative first leaves the offset unset, and a maxResult of 0 or less leaves the row
        // count unlimited.
        return query(em, cq, first, maxResult);
    }

    /**
     * 分页
     * @param em
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> List<T> query(EntityManager em, Class<T> clazz, String name, Object value, int first, int maxResult, String sort, boolean desc) {
        // Wraps the pair in arrays, which are then paired into a map for the paged overload that
        // also counts matches.
        return query(em, clazz, new String[] { name }, new Object[] { value }, first, maxResult, sort, desc);
    }

    public static <T> List<T> queryLike(EntityManager em, Class<T> clazz, String name, Object value, int first, int maxResult, String sort, boolean desc) {

        return queryLike(em, clazz, new String[] { name }, new Object[] { value }, first, maxResult, sort, desc);

    }

    /**
     * 分页
     * @param em
     * @param clazz
     * @param name
     * @param value
     * @param first
     * @param maxResult 
     * @param sort 
     * @param desc 
     * @param <T>
     * @return
     */
    public static <T> List<T> query(EntityManager em, Class<T> clazz, String[] name, Object[] value, int first, int maxResult, String sort, boolean desc) {

        // Pairs name[i] with value[i] into a map and hands it to the paged overload, which
        // resolves names by reflection.
        Map<String, Object> filters = DataUtil.getMap(name, value);
        return query(em, clazz, filters, first, maxResult, sort, desc);

    }

    public static <T> List<T> query(EntityManager em, Class<T> clazz, Map<String, Object> params, int first, int maxResult, String sort, boolean desc) {
        // desc maps to the marker "DESCENDING" and false maps to an empty string, which the
        // ordering loop treats as ascending.
        return query(em, clazz, params, first, maxResult, new String[] { sort }, new String[] { desc ? "DESCENDING" : ""});
    }

    private static Predicate getPredicate(CriteriaBuilder cb, Path path, Object value) {
        return getPredicate(cb, path, value, false);
    }

    private static Predicate getPredicate(CriteriaBuilder cb, Path path, Object value, boolean like) {

        Predicate predicate;
        // The checks run in order. Null gives IS NULL, an Object[] or Collection gives IN, a
        // String with like set gives %value%, and any other value gives equality. With like false,
        // a String is matched exactly.
        if (value == null) {
            return cb.isNull(path);
        } else if (value instanceof Object[]) {
            predicate = path.in((Object[]) value);
        } else if (value instanceof Collection) {
            predicate = path.in((Collection) value);
        } else if (value instanceof String && like) {
            predicate = cb.like(path, "%" + value + "%");
        } else {
            predicate = cb.equal(path, value);
        }
        return predicate;
    }

    /**
     * 分页
     * @param em
     * @param clazz
     * @param name
     * @param value
     * @param first
     * @param maxResult 
     * @param sort 
     * @param desc 
     * @param <T>
     * @return
     */
    public static <T> List<T> queryLike(EntityManager em, Class<T> clazz, String[] name, Object[] value, int first, int maxResult, String sort, boolean desc) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);
        Predicate predicate = null;
        for (int i = 0; i < name.length; i++) {
            // Names are used as top-level attributes, with no dotted paths.
            Path path = root.get(name[i]);
            // Every String value, at any position, becomes a %value% LIKE. A non-String first
            // value goes through getPredicate, where null becomes IS NULL and arrays or
            // collections become IN. Later non-String values become plain equality.
            if (value[i] instanceof String) {
                if (predicate == null) {
                    predicate = cb.like(path, "%" + value[i] + "%");
                } else {
                    predicate = cb.and(predicate, cb.like(path, "%" + value[i] + "%"));
                }

            } else {
                if (predicate == null) {
                    predicate = getPredicate(cb, path, value[i]);
                } else {
                    predicate = cb.and(predicate, cb.equal(path, value[i]));
                }

            }
        }
        // Ordering and WHERE are separate parts of the CriteriaQuery, so setting orderBy before
        // where changes nothing.
        if (desc) {
            cq.orderBy(cb.desc(root.get(sort)));
        } else {
            cq.orderBy(cb.asc(root.get(sort)));
        }
        if (predicate != null) {
            cq.where(predicate);
        }
        return query(em, cq, first, maxResult);
    }

    public static <T> List<T> queryLike(EntityManager em, Class<T> clazz, Map<String, Object> params, int first, int maxResult, String sort, boolean desc) {

        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);
        Predicate predicate = null;
        // Same rules as the array form, applied in the map's key iteration order.
        for (String name : params.keySet()) {
            Object value = params.get(name);
            Path path = root.get(name);
            if (value instanceof String) {
                if (predicate == null) {
                    predicate = cb.like(path, "%" + value + "%");
                } else {
                    predicate = cb.and(predicate, cb.like(path, "%" + value + "%"));
                }

            } else {
                if (predicate == null) {
                    predicate = getPredicate(cb, path, value);
                } else {
                    predicate = cb.and(predicate, cb.equal(path, value));
                }

            }
        }
        if (desc) {
            cq.orderBy(cb.desc(root.get(sort)));
        } else {
            cq.orderBy(cb.asc(root.get(sort)));
        }
        if (predicate != null) {
            cq.where(predicate);
        }
        return query(em, cq, first, maxResult);
    }

    /**
     * 两段模糊查询,字符按照 % % 查询
     * @param em
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> List<T> queryLike(EntityManager em, Class<T> clazz, String name, Object value) {

        return queryLike(em, clazz, new String[] { name }, new Object[] { value });
    }

    /**
     * 两段模糊查询,字符按照 % % 查询
     * @param em
     * @param clazz
     * @param name
     * @param value
     * @param <T>
     * @return
     */
    public static <T> List<T> queryLike(EntityManager em, Class<T> clazz, String[] name, Object[] value) {

        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);
        Predicate predicate = null;
        for (int i = 0; i < name.length; i++) {
            if (predicate == null) {
                // Every value is concatenated into the pattern, so the number 5 becomes %5% and
                // null becomes %null%. This overload has no IS NULL or IN handling.
                predicate = cb.like(root.get(name[i]), "%" + value[i] + "%");
            } else {
                predicate = cb.and(predicate, cb.like(root.get(name[i]), "%" + value[i] + "%"));
            }

        }
        if (predicate != null) {
            cq.where(predicate);
        }
        return query(em, cq);
    }

    /**
     * 模糊查询
     * @param em
     * @param clazz
     * @param params
     * @param <T>
     * @return
     */
    public static <T> List<T> queryLike(EntityManager em, Class<T> clazz, Map<String, Object> params) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);
        Predicate predicate = null;
        for (String name : params.keySet()) {
            Object value = params.get(name);

            if (predicate == null) {
                // As in the array form, every value, whatever its type, is turned into text for a
                // %value% pattern.
                predicate = cb.like(root.get(name), "%" + value + "%");
            } else {
                predicate = cb.and(predicate, cb.like(root.get(name), "%" + value + "%"));
            }
        }
        if (predicate != null) {
            cq.where(predicate);
        }
        return query(em, cq);
    }

    /**
     * 执行查询,出错时返回空列表
     * @param em
     * @param cq
     * @param <T>
     * @return
     */
    public static <T> List<T> query(EntityManager em, CriteriaQuery<T> cq) {
        // Errors from setting the hint or from getResultList produce a new empty list, so an empty
        // result can also mean the query failed. Errors from createQuery propagate to the caller.
        TypedQuery tq = em.createQuery(cq);
        try {
            tq.setHint("org.hibernate.cacheable", true);
            return tq.getResultList();
        } catch (Exception e) {
            return new ArrayList<T>();
        }

    }

    /**
     * 分页执行查询,出错时返回空列表
     * @param em
     * @param cq
     * @param first
     * @param maxResult
     * @param <T>
     * @return
     */
    public static <T> List<T> query(EntityManager em, CriteriaQuery<T> cq, int first, int maxResult) {
        TypedQuery tq = em.createQuery(cq);
        // For example, (0, -1) returns all rows and (40, 20) returns rows 41 to 60. Only
        // getResultList errors become an empty list here.
        if (first >= 0) {
            tq.setFirstResult(first);
        }
        if (maxResult > 0) {
            tq.setMaxResults(maxResult);
        }
        tq.setHint("org.hibernate.cacheable", true);
        try {
            return tq.getResultList();
        } catch (Exception e) {
            return new ArrayList<T>();
        }

    }

    /**
     *根据查询条件得到结果总数
     * @param clazz
     * @param filters
     * @return
     */

    public static <T> Integer queryCount(EntityManager em, Class<T> clazz, Map<String, Object> filters) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);
        // Keys that FieldUtil cannot match to a field of clazz add no condition, so a map of
        // unknown keys counts every row.
        Predicate predicate = createPredicate(clazz, filters, cb, root);

        if (predicate != null) {
            cq.where(predicate);
        }
        Expression count = cb.count(root);
        cq.select(count);
        int totalCount = queryCount(em, cq);
        return totalCount;
    }

    /**
     * 分页查询,同时返回结果总数
     * @param em
     * @param clazz
     * @param filters
     * @param first
     * @param pageSize
     * @param sortFields
     * @param sortOrder
     * @param <T>
     * @return
     */
    public static <T> PageResult<T> query(EntityManager em, Class<T> clazz, Map<String, Object> filters, int first, int pageSize, String[] sortFields, String[] sortOrder) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);
        Predicate predicate = createPredicate(clazz, filters, cb, root);

        if (predicate != null) {
            cq.where(predicate);
        }
        Expression count = cb.count(root);
        cq.select(count);
        // The same CriteriaQuery is run first as a count and then switched back to selecting the
        // root. Ordering is added only after the count, so the count query carries none.
        int totalCount = queryCount(em, cq);

        cq.select(root);
        if (sortFields != null) {
            List<Order> orderList = new ArrayList<Order>();
            for (int i = 0; i < sortFields.length; i++) {
                if (sortFields[i] != null) {
                    // sortOrder entries pair with sortFields by index, and a missing or
                    // non-"DESCENDING" entry means ascending. For example, fields {"name", "age"}
                    // with order {"DESCENDING"} gives name DESC, age ASC. Null field names are
                    // skipped.
                    if (sortOrder != null && i < sortOrder.length) {
                        if ("DESCENDING".equals(sortOrder[i])) {
                            orderList.add(cb.desc(root.get(sortFields[i])));
                        } else {
                            orderList.add(cb.asc(root.get(sortFields[i])));
                        }
                    } else {
                        orderList.add(cb.asc(root.get(sortFields[i])));
                    }
                }
            }
            cq.orderBy(orderList);
        }
        // A count of zero, which is also what a failed count returns, skips the page query and
        // yields an empty list.
        if (totalCount > 0) {
            return new PageResult<T>(query(em, cq, first, pageSize), totalCount);
        } else {
            List<T> list = new ArrayList<T>();
            return new PageResult<T>(list, totalCount);
        }

    }

    /**
     * 生成查询条件
     * @param tClass
     * @param filters
     * @param cb
     * @param root
     * @param <T>
     * @return
     */
    private static <T> Predicate createPredicate(Class<T> tClass, Map<String, Object> filters, CriteriaBuilder cb, Root<T> root) {
        Predicate predicate = null;
        if (filters != null && filters.size() > 0) {
            for (String key : filters.keySet()) {
                Object value = filters.get(key);

                // Keys are matched to fields of tClass by FieldUtil. The field's own name then
                // becomes the attribute path, so keys cannot be dotted paths.
                Field field = FieldUtil.getField(tClass, key);

                if (field == null) {
                    continue;
                }

                // Each condition is ANDed onto the running predicate, since and is true at this
                // call site.
                predicate = createPredicate(value, cb, root, predicate, field, true);

            }
        }

        return predicate;
    }

    private static Predicate createPredicate(Object value, CriteriaBuilder cb, Root root, Predicate predicate, Field field, boolean and) {
        Predicate condition = null;

        Path path = root.get(field.getName());
        // The value's runtime type is tested before the field's type. Null, arrays, collections,
        // Numbers, Dates and the two span types are handled whatever the field is, and only other
        // values reach the field-type branches.
        if (value == null) {
            condition = cb.isNull(path);
        } else if (value instanceof Object[]) {
            condition = path.in((Object[]) value);
        } else if (value instanceof Collection) {
            condition = path.in((Collection) value);
        } else if (value instanceof Number) {
            condition = cb.equal(path, value);
        } else if (value instanceof Date) {
            Date date = (Date) value;
            // A Date matches BETWEEN the date and DateUtil.addDay(date, 1), with both ends
            // inclusive as in SQL BETWEEN.
            Date endDate = DateUtil.addDay(date, 1);
            condition = cb.between(path, date, endDate);
        } else if (value instanceof DateSpan) {
            DateSpan dateSpan = (DateSpan) value;
            // Both span types give inclusive bounds on each side, begin <= field <= end.
            condition = cb.and(

                    cb.greaterThanOrEqualTo(path, dateSpan.getBeginDate()),

                    cb.lessThanOrEqualTo(path, dateSpan.getEndDate()));

        } else if (value instanceof IntegerSpan) {
            IntegerSpan integerSpan = (IntegerSpan) value;
            condition = cb.and(

                    cb.greaterThanOrEqualTo(path, integerSpan.getBeginValue()),

                    cb.lessThanOrEqualTo(path, integerSpan.getEndValue()));
        } else if (DataUtil.isObjectType(field.getType())) {
            // When DataUtil.isObjectType accepts the field's type, the attribute is joined and the
            // joined value is compared with the filter value.
            condition = cb.equal(root.join(field.getName()), value);
        } else if (String.class.equals(field.getType())) {
            // A String field gets a %value% LIKE, so filters on text fields match substrings
            // rather than whole values.
            condition = cb.like(path, "%" + value + "%");
        } else if (Number.class.equals(field.getType().getSuperclass())) {
            if (DataUtil.isObjectType(value.getClass())) {
                // This branch is reached for fields whose type directly extends Number, such as
                // Long. A value DataUtil treats as an object type contributes its "id" field,
                // converted to the field's type. A String value such as "42" on a Long field is
                // converted through toNumber to 42L.
                condition = cb.equal(path, toNumber(field.getType(), FieldUtil.getFieldValue(value, "id")));
            } else {
                condition = cb.equal(path, toNumber(field.getType(), value));
            }
        } else {
            condition = cb.equal(path, value);
        }
        if (and) {
            predicate = predicate == null ? condition : cb.and(predicate, condition);
        } else {
            predicate = predicate == null ? condition : cb.or(predicate, condition);
        }
        return predicate;
    }

    /**
     * The value as the field's own Number type (Integer, Long, Double, BigDecimal, ...), through
     * the type's String constructor, else through its converter.
     */
    private static Object toNumber(Class type, Object value) {
        try {
            // For example, Integer with value " 7 " calls the Integer(String) constructor with
            // "7". A type without a public String constructor, or text that does not parse, throws
            // here and falls back to the type's converter from Converters.
            return type.getConstructor(String.class).newInstance(String.valueOf(value).trim());
        } catch (Exception e) {
            return Converters.getConverter(type).convert(value);
        }
    }

    /**
     * 持久化
     * @param objects
     */
    public static void persist(EntityManager em, Object... objects) {
        // A null varargs array does nothing.
        if (objects == null) {
            return;
        }
        for (Object obj : objects) {
            // Nested arrays and collections are flattened recursively. Each element is passed with
            // static type Object, so it becomes a one-element varargs array rather than being
            // spread.
            if (obj instanceof Object[]) {
                Object[] objs = (Object[]) obj;
                for (Object o : objs) {
                    persist(em, o);
                }
            } else if (obj instanceof Collection) {
                Collection s = (Collection) obj;
                for (Object o : s) {
                    persist(em, o);
                }
            } else {
                em.persist(obj);
            }
        }
    }

    /**
     * 删除
     * @param em
     * @param clazz
     * @param objects
     */
    public static void removeObject(EntityManager em, Class clazz, Object... objects) {
        if (objects == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        try {
            for (Object obj : objects) {
                // Primitive int and long arrays are boxed element by element to Integer or Long
                // ids, and Object[] and Set contents are used as ids. Any other value, including a
                // List, is passed to em.find as a single id. Each id is loaded with em.find and
                // then removed.
                if (obj instanceof int[]) {
                    int[] aobjs = (int[]) obj;
                    for (Object o : aobjs) {
                        Object po = em.find(clazz, o);
                        em.remove(po);
                    }
                } else if (obj instanceof long[]) {
                    long[] aobjs = (long[]) obj;
                    for (Object o : aobjs) {
                        Object po = em.find(clazz, o);
                        em.remove(po);
                    }
                } else if (obj instanceof Object[]) {
                    Object[] aobjs = (Object[]) obj;
                    for (Object o : aobjs) {
                        Object po = em.find(clazz, o);
                        em.remove(po);
                    }
                } else if (obj instanceof Set) {
                    Set s = (Set) obj;
                    for (Object o : s) {
                        Object po = em.find(clazz, o);
                        em.remove(po);
                    }
                } else {
                    Object po = em.find(clazz, obj);
                    em.remove(po);
                }
            }

        } finally {
            // Logged in finally, so the duration is recorded even when a find or remove throws.
            log.info("remove take " + (System.currentTimeMillis() - startTime) + ",obj=" + objects);
        }
    }

    /**
     * delete entity object
     * @param em
     * @param obj
     */
    public static void remove(EntityManager em, Object obj) {
        if (obj == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        try {
            // Arrays are walked recursively through this method, while Collection elements go
            // straight to em.remove, so a collection nested inside a collection is not expanded.
            // Each recursive call logs its own timing line.
            if (obj instanceof Object[]) {
                Object[] objs = (Object[]) obj;
                for (Object o : objs) {
                    remove(em, o);
                }
            } else if (obj instanceof Collection) {
                Collection s = (Collection) obj;
                for (Object o : s) {
                    em.remove(o);
                }
            } else {
                em.remove(obj);
            }

        } finally {
            log.info("remove take " + (System.currentTimeMillis() - startTime) + ",obj=" + obj);
        }
    }

    /**
     * 按主键删除
     * @param em
     * @param clazz
     * @param ids
     * @return
     */
    public static Object remove(EntityManager em, Class clazz, Object... ids) {
        // Always returns null. Each id goes through delete, which expands arrays and collections.
        for (Object id : ids) {
            delete(em, clazz, id);
        }
        return null;
    }

    public static Object delete(EntityManager em, Class clazz, Object id) {
        // A single Number or String id uses getReference, which may return a proxy without loading
        // the row. That reference is removed and returned.
        if (id instanceof Number || id instanceof String) {
            Object obj = em.getReference(clazz, id);
            if (obj != null) {
                em.remove(obj);
            }
            return obj;
        } else if (id instanceof int[]) {
            int[] array = (int[]) id;
            for (Object o : array) {
                delete(em, clazz, o);
            }
        } else if (id instanceof Integer[]) {
            Integer[] array = (Integer[]) id;
            for (Object o : array) {
                delete(em, clazz, o);
            }
        } else if (id instanceof long[]) {
            long[] array = (long[]) id;
            for (Object o : array) {
                delete(em, clazz, o);
            }
        } else if (id instanceof Long[]) {
            Long[] array = (Long[]) id;
            for (Object o : array) {
                delete(em, clazz, o);
            }
        } else if (id instanceof Number[]) {
            Number[] ids = (Number[]) id;
            Object[] result = new Object[ids.length];
            for (int i = 0; i < ids.length; i++) {
                result[i] = delete(em, clazz, ids[i]);
            }
            return result;
        } else if (id instanceof String[]) {
            String[] s = (String[]) id;
            Object[] result = new Object[s.length];
            for (int i = 0; i < s.length; i++) {
                // Entries of a String[] are converted by DataUtil.getInt before lookup, whereas a
                // single String id goes to getReference unchanged.
                result[i] = delete(em, clazz, DataUtil.getInt(s[i]));
            }
            return result;
        } else if (id instanceof Object[]) {
            Object[] oArray = (Object[]) id;
            for (Object o : oArray) {
                delete(em, clazz, o);
            }
        } else if (id instanceof Collection) {
            List<Object> result = new ArrayList<Object>();
            Collection c = (Collection) id;
            for (Object obj : c) {
                result.add(delete(em, clazz, obj));
            }
            return result;
        }
        // Any other type, including null, deletes nothing.
        return null;
    }

    public static Predicate like(CriteriaBuilder cb, Root root, String name, String keyword) {
        // Substring LIKE on a top-level attribute. The keyword is concatenated as given, so a % or
        // _ inside it acts as a wildcard.
        return cb.like(root.get(name), "%" + keyword + "%");
    }

}
