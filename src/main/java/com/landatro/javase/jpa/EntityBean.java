/*
 * Declares a data-access contract over JPA, with no behaviour of its own. It covers native SQL
 * execution and queries with positional or named parameters, criteria queries, field-equality and
 * like lookups with optional ordering and paging, counts, and entity operations such as find,
 * merge, lock, refresh and detach. How page indexes, field names and filter maps are read is left
 * to implementations.
 */
package com.landatro.javase.jpa;

import com.landatro.javase.page.PageResult;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.LockModeType;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;

public interface  EntityBean{

	/**
	 * Each native call has a varargs form for positional parameters and a Map form for named ones;
	 * passing a single Map binds to the Map overload, because Java matches non-varargs signatures
	 * before varargs ones.
	 */
	public Integer nativeExecute(String sql, Object... params);
	
	
	public Integer nativeExecute(String sql, Map<String, Object> params);
	
	
	/**
	 * The untyped native queries return a raw List, so row element types depend on the
	 * implementation; the Class-taking forms below return List<T> instead.
	 */
	public List nativeQuery(String sql, int pageIndex, int pageSize,
			Map<String, Object> param);
	
	
	public List nativeQuery(String sql, Map<String, Object> param);
	
	
	public Object nativeQuerySingle(String sql, int pageIndex, int pageSize,
			Map<String, Object> param);
	
	
	public Object nativeQuerySingle(String sql, Map<String, Object> param);
	
	
	public Object nativeQuerySingle(String sql, int pageIndex, int pageSize,
			Object... params);
	
	public Object nativeQuerySingle(String sql, Object... params);
	
	
	public List nativeQuery(String sql, int pageIndex, int pageSize,
			Object... params);
	
	
	public List nativeQuery(String sql, Object... params);
	
	
	public <T> List<T> nativeQuery(Class<T> clazz, String sql, int pageIndex,
			int pageSize, Object... params);
	
	
	public <T> List<T> nativeQuery(Class<T> clazz, String sql,
			Object... params);
	
	
	public Integer nativeQueryCount(String sql, Object... params);
	
	
	public Integer nativeQueryCount(String sql, Map<String, Object> param);
	
	/**
	 * persist is also declared with a single Object parameter; a call with exactly one entity
	 * binds to that form, while zero or several entities come here.
	 */
	public void persist(Object... entities);
	
	public void remove(Object... entities);
	
	
	public void remove(Class clazz, Object... entities);
	
	public CriteriaBuilder getCriteriaBuilder();

	
	public <T> T querySingle(Class<T> clazz, String field, Object val);
	
	public <T> T querySingle(Class<T> clazz, String[] fields, Object... vals);
	
	public <T> T querySingle(Class<T> clazz, Map<String, Object> filters);
	
	public <T> T querySingle(CriteriaQuery<T> query);

	public <T> T joinQuerySingle(Class<T> clazz, String field, Object val);
	
	public <T> List<T> joinQuery(Class<T> clazz, String field, Object val);
	
	
	/**
	 * Unlike the int-paged query overloads, these page arguments are boxed Integer and so can be
	 * null; what null means is up to the implementation.
	 */
	public <T> List<T> find(Class<T> clazz, Integer pageIndex, Integer pageSize, String orderField, boolean asc);
	
	
	public <T> List<T> query(Class<T> clazz, String field, Object val);
	public <T> List<T> query(Class<T> clazz, String field, Object val, String orderField, boolean asc);
	public <T> List<T> query(Class<T> clazz, String field, boolean asc, String[] orderFields, Object... vals);
	public <T> List<T> query(Class<T> clazz, String field, boolean asc, Map<String, Object> filters);
	
	/**
	 * A call that appends an order field and direction to a fields array and a values array binds
	 * here, not to the varargs query(Class, String[], Object...), since non-varargs forms are
	 * tried first.
	 */
	public <T> List<T> query(Class<T> clazz, String[] fields, Object[] vals, String orderField, boolean asc);
	
	public <T> List<T> query(Class<T> clazz, Map<String, Object> filters, String orderField, boolean asc);
	
	public <T> List<T> query(Class<T> clazz, String[] fields, Object... vals);
	
	public <T> List<T> query(Class<T> clazz, int pageIndex, int pageSize, String orderField, boolean asc);
	
	public <T> List<T> queryLike(Class<T> clazz, String field, Object val, int pageIndex, int pageSize, String orderField, boolean asc);
	
	/**
	 * The only method that returns a PageResult rather than a List; it takes arrays of field names
	 * and orders instead of one order field and a boolean.
	 */
	public <T> PageResult<T> query(Class<T> clazz, Map<String, Object> filters, int pageIndex, int pageSize, String[] fields, String[] orders);
	
	public <T> List<T> queryLike(Class<T> clazz, String field, Object val);
	public <T> List<T> queryLike(Class<T> clazz, String[] fields, Object... vals);
	
	public <T> List<T> queryLike(Class<T> clazz, Map<String, Object> filters);
	
	public <T> List<T> query(Class<T> clazz, String field, Object val, int pageIndex, int pageSize, String orderField, boolean asc);
	
	public <T> List<T> query(Class<T> clazz, String[] fields, Object[] val, int pageIndex, int pageSize, String orderField, boolean asc);

	
	public <T> List<T> query(Class<T> clazz, Map<String, Object> filters, int pageIndex, int pageSize, String orderField, boolean asc);
	
	public <T> List<T> queryLike(Class<T> clazz, String[] fields, Object[] val, int pageIndex, int pageSize, String orderField, boolean asc);
	
	
	public <T> List<T> queryLike(Class<T> clazz, Map<String, Object> filters, int pageIndex, int pageSize, String orderField, boolean asc);
	
	
	/**
	 * These forms take a CriteriaQuery built elsewhere, for example with the builder from
	 * getCriteriaBuilder.
	 */
	public <T> List<T> query(CriteriaQuery<T> query, int pageIndex, int pageSize);
	
	public <T> List<T> query(CriteriaQuery<T> query);
	
	public <T> int queryCount(CriteriaQuery<T> query);
	
	/**
	 * Counts return a primitive int here, whereas the native counts return a boxed Integer.
	 */
	public <T> int queryCount(Class<T> clazz);

	public <T> int queryCount(Class<T> clazz, String field, Object value);
	public <T> int queryCount(Class<T> clazz, String[] fields, Object... vals);
	
	public <T> int queryLikeCount(Class<T> clazz, String[] fields, Object... vals);
	
	public <T> int queryCount(Class<T> clazz, Map<String, Object> filters);
	
	public <T> int queryLikeCount(Class<T> clazz, Map<String, Object> filters);

	public <T> List<T> queryAll(Class<T> clazz);
	public <T> List<T> queryAll(Class<T> clazz, String paramName, boolean ascending);
	/**
	 * Only one ascending flag is accepted, even when several property names are given.
	 */
	public <T> List<T> queryAll(Class<T> clazz, String[] paramNames, boolean ascending);

	public <T> T getReference(Class<T> entityClass, Object id);

	public void flush();

	public void lock(Object entity, LockModeType lockMode);

	public void lock(Object entity, LockModeType lockMode, Map<String, Object> props);

	public void refresh(Object entity);

	public void refresh(Object entity, Map<String, Object> props);
	public void refresh(Object entity, LockModeType lockMode);
	public void refresh(Object entity, LockModeType lockMode, Map<String, Object> props);
	public void clear();

	public Object detach(Object entity);

	/**
	 * One form names the result class explicitly; the other leaves T to be inferred at the call
	 * site.
	 */
	public <T> T unlazy(Class<T> clazz, Object entity);
	public <T> T unlazy(Object entity);
	public boolean contains(Object entity);
	public <T> TypedQuery<T> createQuery(CriteriaQuery<T> criteria);
	public <T> TypedQuery<T> createQuery(String name, Class<T> clazz);

	public void persist(Object entity);
	public <T> T merge(T entity);
	public <T> T find(Class<T> clazz, Object id);
	/**
	 * A call with exactly one id binds to find(Class, Object) and returns a single T; two or more
	 * ids come here and return a Collection.
	 */
	public <T> Collection<T> find(Class<T> entityClass, Object... ids);
	public <T> T find(Class<T> clazz, Object id,
			Map<String, Object> properties);
	/**
	 * The lock-mode and properties overloads mirror the matching EntityManager find signatures.
	 */
	public <T> T find(Class<T> clazz, Object id, LockModeType lockMode);
	public <T> T find(Class<T> clazz, Object id, LockModeType lockMode,
			Map<String, Object> properties);

	
}
