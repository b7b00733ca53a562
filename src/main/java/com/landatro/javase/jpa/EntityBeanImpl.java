/*
 * Implements the EntityBean data-access facade over a JPA EntityManager. Most query, count,
 * persist and remove overloads pass the manager from getEntityManager to EntityManagerUtil, while
 * the lifecycle methods (find, merge, refresh, lock, flush, clear, detach) call the manager
 * directly. Because getEntityManager is where the manager is chosen, an injected or explicitly set
 * manager takes precedence over the shared one from EntityContext. The join queries build Criteria
 * queries themselves and hand them to the querySingle and query overloads. unlazy uses reflection
 * to build a copy of an entity whose collection fields and lazy many-to-one fields are filled from
 * the source object.
 */
package com.landatro.javase.jpa;

import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.MethodUtil;
import com.landatro.javase.lang.ObjectUtil;
import com.landatro.javase.page.PageResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.LockModeType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

public class EntityBeanImpl implements EntityBean {
    // 注入Entity
    @PersistenceContext(unitName = "default")
    private EntityManager em;

    /**
     * 获取Em，未注入时使用EntityContext中的公共Em
     *
     * @return
     */
    public EntityManager getEntityManager() {
        // The field is filled either by container injection through @PersistenceContext or by
        // setEntityManager. When neither has happened, every call in this class falls back to
        // EntityContext, so behaviour outside a container depends on what that context supplies.
        if (em == null) {
            return EntityContext.getEntityManager();
        }
        return em;
    }

    /**
     * Lets code running outside a container supply its own manager; passing null brings back the
     * EntityContext fallback in getEntityManager.
     */
    public void setEntityManager(EntityManager em) {
        this.em = em;
    }

    public boolean getRollbackOnly() {
        // getTransaction returns the resource-local EntityTransaction, and JPA makes it throw
        // IllegalStateException on a JTA manager, so these two methods work only with
        // resource-local persistence.
        return getEntityManager().getTransaction().getRollbackOnly();
    }

    public void setRollbackOnly() {
        getEntityManager().getTransaction().setRollbackOnly();
    }

    /**
     * 执行 native 更新语句, 返回影响的行数
     */
    public Integer nativeExecute(String sql, Object... params) {
        Query query = getEntityManager().createNativeQuery(sql);
        // JPA positional parameters start at 1, so params[0] binds to ?1. For example,
        // nativeExecute("update t set a=?1 where id=?2", 5, 7) binds 5 to ?1 and 7 to ?2, and
        // calling it with no extra arguments binds nothing.
        for (int i = 0; i < params.length; i++) {
            query.setParameter(i + 1, params[i]);
        }
        // executeUpdate needs an active transaction and returns the number of affected rows, boxed
        // here into an Integer.
        return query.executeUpdate();
    }

    public Integer nativeExecute(String sql, Map<String, Object> params) {
        Query query = getEntityManager().createNativeQuery(sql);
        // Each map entry is bound as a named parameter, so every key must match a :name
        // placeholder in the SQL; JPA only guarantees positional parameters for native queries, so
        // whether names work depends on the provider.
        for (String key : params.keySet()) {
            query.setParameter(key, params.get(key));
        }
        return query.executeUpdate();
    }

    public void persist(Object... obj) {
        EntityManagerUtil.persist(getEntityManager(), obj);
    }

    public void remove(Object... obj) {
        EntityManagerUtil.remove(getEntityManager(), obj);
    }

    public void remove(Class clazz, Object... id) {
        EntityManagerUtil.remove(getEntityManager(), clazz, id);
    }

    public <T> int queryCount(Class<T> clazz, Map<String, Object> params) {
        return EntityManagerUtil.queryCount(getEntityManager(), clazz, params);
    }

    public <T> int queryLikeCount(Class<T> clazz, Map<String, Object> params) {
        return EntityManagerUtil.queryLikeCount(getEntityManager(), clazz, params);
    }

    public CriteriaBuilder getCriteriaBuilder() {
        return getEntityManager().getCriteriaBuilder();
    }

    public <T> T querySingle(Class<T> clazz, String name, Object value) {
        return EntityManagerUtil.querySingle(getEntityManager(), clazz, name, value);
    }

    public <T> T querySingle(Class<T> clazz, String[] name, Object... value) {
        return EntityManagerUtil.querySingle(getEntityManager(), clazz, name, value);
    }

    public <T> T querySingle(Class<T> clazz, Map<String, Object> params) {
        return EntityManagerUtil.querySingle(getEntityManager(), clazz, params);
    }

    public List nativeQuery(String sql, int first, int pageSize, Map<String, Object> params) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), sql, first, pageSize, params);
    }

    public List nativeQuery(String sql, Map<String, Object> params) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), sql, params);
    }

    public Object nativeQuerySingle(String sql, int first, int pageSize, Map<String, Object> params) {
        return EntityManagerUtil.nativeQuerySingle(getEntityManager(), sql, first, pageSize, params);
    }

    public Object nativeQuerySingle(String sql, Map<String, Object> params) {
        return EntityManagerUtil.nativeQuerySingle(getEntityManager(), sql, params);
    }

    public Object nativeQuerySingle(String sql, int first, int pageSize, Object... params) {
        return EntityManagerUtil.nativeQuerySingle(getEntityManager(), sql, first, pageSize, params);
    }

    public Object nativeQuerySingle(String sql, Object... params) {
        return EntityManagerUtil.nativeQuerySingle(getEntityManager(), sql, params);
    }

    public List nativeQuery(String sql, int first, int pageSize, Object... params) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), sql, first, pageSize, params);
    }

    public List nativeQuery(String sql, Object... params) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), sql, params);
    }

    public <T> List<T> nativeQuery(Class<T> clazz, String sql, int first, int pageSize, Object... params) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), clazz, sql, first, pageSize, params);
    }

    public <T> List<T> nativeQuery(Class<T> clazz, String sql, Object... params) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), clazz, sql, params);
    }

    public Integer nativeQueryCount(String sql, Object... params) {
        return EntityManagerUtil.nativeQueryCount(getEntityManager(), sql, params);
    }

    public Integer nativeQueryCount(String sql, Map<String, Object> params) {
        return EntityManagerUtil.nativeQueryCount(getEntityManager(), sql, params);
    }

    public Integer nativeQueryCount(String sql) {
        return EntityManagerUtil.nativeQueryCount(getEntityManager(), sql);
    }

    public <T> T querySingle(CriteriaQuery<T> cq) {
        return EntityManagerUtil.querySingle(getEntityManager(), cq);
    }

    /**
     * 根据Join查单个值
     *
     * @param clazz
     * @param name
     * @param param
     * @param <T>
     * @return
     */
    public <T> T joinQuerySingle(Class<T> clazz, String name, Object param) {
        // Builds a Criteria query for clazz rows whose association called name joins to a row with
        // id equal to param. For example, joinQuerySingle(Order.class, "customer", 5) matches
        // orders whose joined customer has id 5. join() is an inner join, so rows with no
        // associated entity never match, and the joined entity must have an attribute literally
        // named "id".
        CriteriaBuilder cb = getCriteriaBuilder();
        CriteriaQuery<T> dcq = cb.createQuery(clazz);
        Root<T> domainRoot = dcq.from(clazz);
        dcq.where(cb.equal(domainRoot.join(name).get("id"), param));
        // The finished query goes to the CriteriaQuery overload of querySingle, which leaves the
        // handling of zero or several matches to EntityManagerUtil.
        return querySingle(dcq);
    }

    /**
     * 根据Join 查询List
     *
     * @param clazz
     * @param name
     * @param param
     * @param <T>
     * @return
     */
    public <T> List<T> joinQuery(Class<T> clazz, String name, Object param) {
        CriteriaBuilder cb = getCriteriaBuilder();
        CriteriaQuery<T> dcq = cb.createQuery(clazz);
        Root<T> domainRoot = dcq.from(clazz);
        dcq.where(cb.equal(domainRoot.join(name).get("id"), param));
        // Uses the same predicate as joinQuerySingle but returns every match through the unpaged
        // query(CriteriaQuery) overload.
        return query(dcq);
    }

    public <T> List<T> find(Class<T> clazz, Integer first, Integer maxResult, String sort, boolean desc) {
        return EntityManagerUtil.find(getEntityManager(), clazz, first, maxResult, sort, desc);

    }

    public <T> List<T> query(Class<T> clazz, String name, Object value) {
        // Wraps the single name in an array and passes value as the varargs tail. If value is
        // itself an Object[], Java uses it as the whole varargs array rather than as one element.
        return query(clazz, new String[]{name}, value);
    }

    public <T> List<T> query(Class<T> clazz, String name, Object value, String sortBy, boolean desc) {
        // Unlike the overload above, this one wraps value explicitly, so an array value stays a
        // single element.
        return query(clazz, new String[]{name}, new Object[]{value}, sortBy, desc);
    }

    /**
     * Forwards the same way as the String[]/Object[] overload with sortBy, but its parameter order
     * puts the names and varargs values last.
     */
    public <T> List<T> query(Class<T> clazz, String sortBy, boolean desc, String[] name, Object... value) {
        return EntityManagerUtil.query(getEntityManager(), clazz, name, value, sortBy, desc);
    }

    public <T> List<T> query(Class<T> clazz, String sortBy, boolean desc, Map<String, Object> params) {
        return EntityManagerUtil.query(getEntityManager(), clazz, params, sortBy, desc);
    }

    public <T> List<T> query(Class<T> clazz, String[] name, Object[] values, String sortBy, boolean desc) {
        return EntityManagerUtil.query(getEntityManager(), clazz, name, values, sortBy, desc);
    }

    public <T> List<T> query(Class<T> clazz, Map<String, Object> params, String sortBy, boolean desc) {
        return EntityManagerUtil.query(getEntityManager(), clazz, params, sortBy, desc);
    }

    public <T> List<T> query(Class<T> clazz, String[] name, Object... value) {
        return EntityManagerUtil.query(getEntityManager(), clazz, name, value);
    }

    public <T> List<T> query(Class<T> clazz, int first, int maxResult, String sort, boolean desc) {
        return EntityManagerUtil.query(getEntityManager(), clazz, first, maxResult, sort, desc);

    }

    public <T> List<T> queryLike(Class<T> clazz, String name, Object value, int first, int maxResult, String sort, boolean desc) {
        return EntityManagerUtil.queryLike(getEntityManager(), clazz, name, value, first, maxResult, sort, desc);
    }

    public <T> List<T> queryLike(Class<T> clazz, String name, Object value) {
        return EntityManagerUtil.queryLike(getEntityManager(), clazz, name, value);
    }

    public <T> List<T> queryLike(Class<T> clazz, String[] name, Object... value) {
        return EntityManagerUtil.queryLike(getEntityManager(), clazz, name, value);
    }

    public <T> List<T> queryLike(Class<T> clazz, Map<String, Object> params) {
        return EntityManagerUtil.queryLike(getEntityManager(), clazz, params);
    }

    public <T> List<T> query(Class<T> clazz, String name, Object value, int first, int maxResult, String sort, boolean desc) {
        return EntityManagerUtil.query(getEntityManager(), clazz, name, value, first, maxResult, sort, desc);
    }

    public <T> List<T> query(Class<T> clazz, String[] name, Object[] value, int first, int maxResult, String sort, boolean desc) {
        return EntityManagerUtil.query(getEntityManager(), clazz, name, value, first, maxResult, sort, desc);
    }

    public <T> List<T> query(Class<T> clazz, Map<String, Object> params, int first, int maxResult, String sort, boolean desc) {
        return EntityManagerUtil.query(getEntityManager(), clazz, params, first, maxResult, sort, desc);
    }

    public <T> List<T> queryLike(Class<T> clazz, String[] name, Object[] value, int first, int maxResult, String sort, boolean desc) {
        return EntityManagerUtil.queryLike(getEntityManager(), clazz, name, value, first, maxResult, sort, desc);
    }

    public <T> List<T> queryLike(Class<T> clazz, Map<String, Object> params, int first, int maxResult, String sort, boolean desc) {
        return EntityManagerUtil.queryLike(getEntityManager(), clazz, params, first, maxResult, sort, desc);
    }

    public <T> List<T> query(CriteriaQuery<T> cq, int first, int maxResult) {
        return EntityManagerUtil.query(getEntityManager(), cq, first, maxResult);
    }

    public <T> List<T> query(CriteriaQuery<T> cq) {
        return EntityManagerUtil.query(getEntityManager(), cq);
    }

    public <T> int queryCount(CriteriaQuery<T> cq) {
        return EntityManagerUtil.queryCount(getEntityManager(), cq);
    }

    public <T> int queryCount(Class<T> clazz) {
        return EntityManagerUtil.queryCount(getEntityManager(), clazz);
    }

    public <T> int queryCount(Class<T> clazz, String name, Object value) {
        // Works like the single-name query overload: an Object[] value is spread as several values
        // instead of being treated as one.
        return queryCount(clazz, new String[]{name}, value);
    }

    public <T> int queryCount(Class<T> clazz, String[] name, Object... value) {
        return EntityManagerUtil.queryCount(getEntityManager(), clazz, name, value);
    }

    public <T> int queryLikeCount(Class<T> clazz, String[] name, Object... value) {
        return EntityManagerUtil.queryLikeCount(getEntityManager(), clazz, name, value);
    }

    /**
     * Unlike the other query overloads, this one takes parallel sortFields and sortOrder arrays
     * and returns a PageResult instead of a List.
     */
    public <T> PageResult<T> query(Class<T> clazz, Map<String, Object> filters, int first, int pageSize, String[] sortFields, String[] sortOrder) {
        return EntityManagerUtil.query(getEntityManager(), clazz, filters, first, pageSize, sortFields, sortOrder);
    }

    public <T> List<T> queryAll(Class<T> clazz) {
        return EntityManagerUtil.queryAll(getEntityManager(), clazz);
    }

    public <T> List<T> queryAll(Class<T> clazz, String sort, boolean desc) {
        return EntityManagerUtil.queryAll(getEntityManager(), clazz, sort, desc);
    }

    public <T> List<T> queryAll(Class<T> clazz, String[] sort, boolean desc) {
        return EntityManagerUtil.queryAll(getEntityManager(), clazz, sort, desc);
    }

    ///////////////////
    /// Entitymanager
    ///////////////////

    public <T> T getReference(Class<T> clazz, Object obj) {
        // getReference may return an uninitialised proxy without reading the database; in JPA, a
        // missing row shows up as EntityNotFoundException only when the proxy's state is first
        // accessed.
        return getEntityManager().getReference(clazz, obj);
    }

    public void flush() {
        // flush writes pending changes inside the current transaction; it does not commit them.
        getEntityManager().flush();
    }

    public void lock(Object o, LockModeType lockModeType) {
        // JPA requires the entity to be managed and a transaction to be active for lock.
        getEntityManager().lock(o, lockModeType);
    }

    public void lock(Object o, LockModeType lockModeType, Map<String, Object> stringObjectMap) {
        getEntityManager().lock(o, lockModeType, stringObjectMap);
    }

    public void refresh(Object o) {
        // refresh overwrites the in-memory state of o with the database row, so any unflushed
        // changes to o are lost.
        getEntityManager().refresh(o);
    }

    public void refresh(Object o, Map<String, Object> stringObjectMap) {
        getEntityManager().refresh(o, stringObjectMap);
    }

    public void refresh(Object o, LockModeType lockModeType) {
        getEntityManager().refresh(o, lockModeType);
    }

    public void refresh(Object o, LockModeType lockModeType, Map<String, Object> stringObjectMap) {
        getEntityManager().refresh(o, lockModeType, stringObjectMap);
    }

    /**
     * 清除所有实现
     */
    public void clear() {
        // Clearing detaches every managed entity, so unflushed changes are not written, and
        // entities loaded earlier must be merged before they are tracked again.
        getEntityManager().clear();
    }

    /**
     * 分离实体
     *
     * @param o
     * @return
     */
    public Object detach(Object o) {
        // A null argument returns at once, before the manager is touched.
        if (o == null) {
            return null;
        }
        getEntityManager().detach(o);
        // Returns the same instance, now detached, so later changes to it are no longer tracked by
        // this manager.
        return o;
    }

    /**
     * 根据Obbject unlazy对象
     *
     * @param o
     * @param <T>
     * @return
     */
    public <T> T unlazy(Object o) {
        if (o == null) {
            return null;
        }
        // The runtime class of o serves as both the copy target and the source of the fields
        // scanned in the two-argument overload; the unchecked cast means T is never checked
        // against that class.
        return unlazy((Class<T>) o.getClass(), o);
    }

    /**
     * 直接把延迟加载的字段处理一下
     *
     * @param obj
     * @param <T>
     * @return
     */
    public <T> T unlazy(Class<T> clazz, Object obj) {
        if (obj == null) {
            return null;
        }
        // toobj comes from ObjectUtil.copyObject. The loop below then overwrites collection fields
        // and lazy many-to-one fields on it with values read from obj, and every other field keeps
        // whatever copyObject set.
        Object toobj = ObjectUtil.copyObject(obj, clazz);
        // getDeclaredFields returns only fields declared on clazz itself, so association fields
        // inherited from a superclass are not handled by this loop.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            Method getMethod = FieldUtil.getGetMethod(field);
            // The getter and setter come from the field declaration and may be null. The checks
            // below look at both the field and its getter, so a mapping annotation placed on
            // either one is found.
            Method setMethod = FieldUtil.getSetMethod(field);
            // 如果是集合类型,直接复制
            if (FieldUtil.hasAnnotation(field, ManyToMany.class) || FieldUtil.hasAnnotation(field, OneToMany.class) || FieldUtil.hasAnnotation(field, ElementCollection.class) ||
                    MethodUtil.hasAnnotation(getMethod, ManyToMany.class) || MethodUtil.hasAnnotation(getMethod, OneToMany.class) || MethodUtil.hasAnnotation(getMethod, ElementCollection.class)) {
                // Looks the getter up again by field name against obj, so the method invoked is
                // resolved on the object actually being read.
                getMethod = FieldUtil.getGetMethod(obj, field.getName());
                Collection result = (Collection) MethodUtil.invokeMethod(obj, getMethod);
                // Only Set and List results are copied; any other Collection type, or null, leaves
                // the target field as copyObject set it.
                if (result instanceof Set) {
                    Set set = new HashSet<>();
                    // addAll walks the source, which forces a lazily loaded collection to be read,
                    // and the target then gets a new HashSet instead of the collection instance
                    // read from obj.
                    set.addAll(result);
                    MethodUtil.invokeMethod(toobj, setMethod, set);
                } else if (result instanceof List) {
                    // A List copy keeps source order and duplicates, so a list read as [a, b, a]
                    // is copied as [a, b, a], whereas the Set branch keeps no order.
                    List list = new ArrayList<>();
                    list.addAll(result);
                    MethodUtil.invokeMethod(toobj, setMethod, list);
                }
            }
            // FETCH第一次层
            ManyToOne manyToOne = field.getAnnotation(ManyToOne.class);
            // Falls back to the getter's annotation only when the field has none, so an @ManyToOne
            // on the field wins over one on the getter.
            if (manyToOne == null && getMethod != null) {
                manyToOne = getMethod.getAnnotation(ManyToOne.class);
            }
            // 把自己的里边的ManyToOne进行Fetch处理
            if (manyToOne != null && manyToOne.fetch() == FetchType.LAZY) {
                // Reached only for LAZY many-to-one mappings; EAGER ones keep the value copyObject
                // put on toobj.
                getMethod = FieldUtil.getGetMethod(obj, field.getName());
                Object value = MethodUtil.invokeMethod(obj, getMethod);
                // A null reference is skipped, which leaves the field on toobj as copyObject set
                // it.
                if (value != null) {
                    // copyObject is given the field's declared type, not the value's runtime
                    // class. Only this first level of references is handled: the copied value's
                    // own associations are not walked.
                    value = ObjectUtil.copyObject(value, field.getType());
                    MethodUtil.invokeMethod(toobj, setMethod, value);
                }
            }
        }
        // Unchecked cast back to T; toobj was created with clazz as its target type.
        return (T) toobj;
    }

    /**
     * 是否包含
     *
     * @param o
     * @return
     */
    public boolean contains(Object o) {
        // Returns true only for instances managed by this manager, so a detached instance gives
        // false even when the same row is currently managed.
        return getEntityManager().contains(o);
    }

    public <T> TypedQuery<T> createQuery(CriteriaQuery<T> tCriteriaQuery) {
        return getEntityManager().createQuery(tCriteriaQuery);
    }

    public <T> TypedQuery<T> createQuery(String s, Class<T> tClass) {
        return getEntityManager().createQuery(s, tClass);
    }

    public void persist(Object o) {
        // Java picks this single-argument overload over the varargs persist for one object, but
        // both forward to EntityManagerUtil.persist.
        EntityManagerUtil.persist(getEntityManager(), o);
    }

    public <T> T merge(T o) {
        // merge returns the managed instance and leaves o itself unmanaged, so later changes must
        // be made on the returned object.
        return getEntityManager().merge(o);
    }

    @Deprecated
    public void mergePersist(Object o) {
        // merge already makes no a managed instance. Under JPA, calling persist on an already
        // managed entity is ignored apart from cascading, so the second call only cascades persist
        // to related entities.
        Object no = getEntityManager().merge(o);
        getEntityManager().persist(no);
    }

    public <T> T find(Class<T> tClass, Object o) {
        // Returns null when no row has this id, unlike getReference.
        return getEntityManager().find(tClass, o);
    }

    public <T> Collection<T> find(Class<T> tClass, Object... o) {
        // This varargs form takes several ids and returns a Collection built by EntityManagerUtil;
        // a call with exactly one id resolves to the non-varargs find above instead.
        return EntityManagerUtil.find(getEntityManager(), tClass, o);
    }

    public <T> T find(Class<T> tClass, Object o, Map<String, Object> stringObjectMap) {
        return getEntityManager().find(tClass, o, stringObjectMap);
    }

    public <T> T find(Class<T> tClass, Object o, LockModeType lockModeType) {
        return getEntityManager().find(tClass, o, lockModeType);
    }

    public <T> T find(Class<T> tClass, Object o, LockModeType lockModeType, Map<String, Object> stringObjectMap) {
        return getEntityManager().find(tClass, o, lockModeType, stringObjectMap);
    }

}
