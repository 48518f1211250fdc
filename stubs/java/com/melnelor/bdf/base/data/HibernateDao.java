package com.melnelor.bdf.base.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;

/**
 * Stand-in for the platform's generic DAO (bean baseDao, implemented by HibernateBaseDao).
 * Every database name (dbName, an entity's @DataBase) maps to the one database. SQL parameters
 * are named (:name); an array or Collection value is bound as an IN list. Page indexes start at 1.
 * Lists of entities are raw so that callers can assign or cast them to lists of their interfaces.
 */
@SuppressWarnings("rawtypes")
public interface HibernateDao {

	/** The entity with that id, or null (also for a null id). */
	<T> T get(Class<?> entityClass, Serializable id);

	/** Inserts a new entity or updates a stored one; returns the entity (a merged copy when another instance of it was loaded). */
	Object save(Object entity);

	void saveOrUpdate(Object entity);

	void update(Object entity);

	void delete(Object entity);

	List criteria(Class<?> entityClass, Criterion criterion);

	List criteria(Class<?> entityClass, List<Criterion> criterions);

	List criteria(Class<?> entityClass, List<Criterion> criterions, Order order);

	List criteria(Class<?> entityClass, List<Criterion> criterions, Order order, Integer pageIndex, Integer pageSize);

	/** The largest value of the property among the entities matching the criterion, or null. */
	Object max(Class<?> entityClass, String property, Criterion criterion);

	/** A new Criteria on the entity, to be finished with list() or uniqueResult(). */
	Criteria getCriteria(Class<?> entityClass);

	/** The session of the entity's database. */
	Session getSession(Class<?> entityClass);

	/** Runs an HQL update/delete; returns the number of rows. */
	int executeHql(Class<?> entityClass, String hql, Map<String, Object> params);

	/** Runs a named query (HQL or native) with positional parameters ?1, ?2 ...; native rows are mapped to the entity. */
	List queryByName(Class<?> entityClass, String queryName, Object[] params);

	/** Runs a named query with positional parameters; each row as a map (an entity row by its property names). */
	List<Map<String, Object>> queryByNameAsEentityMap(String dbName, String queryName, Object... params);

	/** Native SQL whose rows are mapped to the entity (select all its columns). */
	List sql(Class<?> entityClass, String sql, Map<String, Object> params);

	/** Native SQL; each row as a map keyed by column label (upper case for unquoted names), read ignoring case. */
	List<Map<String, Object>> sqlAsMap(String dbName, String sql, Map<String, Object> params);

	List<Map<String, Object>> sqlAsMap(String dbName, String sql, Integer pageIndex, Integer pageSize, Map<String, Object> params);

	/** Native SQL giving one value: the first column of the first row, or null. */
	Object SQLUnique(String dbName, String sql, Map<String, Object> params);

	/** Native SQL update/delete/insert; returns the number of rows. */
	int executeSql(String dbName, String sql, Map<String, Object> params);

	/** Calls a stored procedure ("{call NAME(?)}") with positional parameters, in the current transaction. */
	void callProcedure(String dbName, String procedureSql, Object[] params);

	/** Calls a stored procedure in a transaction of its own, committed at once. */
	void localCallProcedure(String dbName, String procedureSql, Object[] params);
}
