package com.melnelor.bdf.base.data.impl;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Resource;
import javax.persistence.Entity;

import org.apache.commons.io.IOUtils;
import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.engine.jdbc.BlobProxy;
import org.hibernate.engine.jdbc.ClobProxy;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;
import org.hibernate.query.internal.NativeQueryImpl;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.stereotype.Repository;
import org.springframework.util.LinkedCaseInsensitiveMap;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.array.ArrayUtil;
import com.melnelor.bdf.util.exception.BaseException;

/**
 * Stand-in for the platform's Hibernate DAO (bean baseDao) over the sessionFactory bean. Inside a
 * Spring transaction it works in the transaction's session (getCurrentSession()); with a session
 * bound but no transaction (open-session-in-view, NOT_SUPPORTED) it reads in that session and
 * writes in a short transaction of its own; with no session at all every call opens a session,
 * runs in its own transaction and closes it. Every database name maps to the one database.
 */
@Repository("baseDao")
@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
public class HibernateBaseDao implements HibernateDao {

	/**
	 * A session that getSession() opened outside any transaction (for example to make a LOB):
	 * the next call of this DAO on the thread works in it and closes it.
	 */
	private static final ThreadLocal<Session> PENDING = new ThreadLocal<Session>();

	@Resource(name = "sessionFactory")
	private SessionFactory sessionFactory;

	// ---------------------------------------------------------------- sessions

	/** The session bound to the thread by Spring, or null when there is none. */
	private Session currentSession() {
		try {
			return sessionFactory.getCurrentSession();
		} catch (HibernateException e) {
			return null;
		}
	}

	private static boolean inTransaction(Session session) {
		return session.getTransaction().isActive();
	}

	/** Runs the action in the right session (see the class comment). */
	private <R> R work(boolean write, Function<Session, R> action) {
		Session current = currentSession();
		if (current != null) {
			return !write || inTransaction(current) ? action.apply(current) : inOwnTransaction(current, action);
		}
		Session own = PENDING.get();
		PENDING.remove();
		if (own == null || !own.isOpen()) {
			own = sessionFactory.openSession();
		}
		try {
			R result = inOwnTransaction(own, action);
			return write ? result : readableLobs(result);
		} finally {
			own.close();
		}
	}

	/** Runs the action in a new transaction of the session, committed, rolled back on failure. */
	private static <R> R inOwnTransaction(Session session, Function<Session, R> action) {
		Transaction tx = session.beginTransaction();
		try {
			R result = action.apply(session);
			if (session.getHibernateFlushMode() == FlushMode.MANUAL) {
				// open-session-in-view sessions do not flush on commit
				session.flush();
			}
			tx.commit();
			return result;
		} catch (RuntimeException e) {
			rollback(tx);
			throw e;
		}
	}

	private static void rollback(Transaction tx) {
		try {
			if (tx.isActive()) {
				tx.rollback();
			}
		} catch (RuntimeException ignored) {
			// the original failure is the one to report
		}
	}

	/** Native SQL does not trigger Hibernate's auto flush: pending entity changes are flushed first. */
	private static void flushForNativeSql(Session session) {
		if (inTransaction(session) && session.getHibernateFlushMode() != FlushMode.MANUAL) {
			session.flush();
		}
	}

	// ---------------------------------------------------------------- entities

	@Override
	public <T> T get(Class<?> entityClass, Serializable id) {
		if (id == null) {
			return null;
		}
		return work(false, s -> (T) s.get(entityClass, id));
	}

	@Override
	public Object save(Object entity) {
		return work(true, s -> {
			try {
				s.saveOrUpdate(entity);
				return entity;
			} catch (NonUniqueObjectException e) {
				// another instance with this id is already in the session: copy the state onto it
				return s.merge(entity);
			}
		});
	}

	@Override
	public void saveOrUpdate(Object entity) {
		save(entity);
	}

	@Override
	public void update(Object entity) {
		work(true, s -> {
			try {
				s.update(entity);
			} catch (NonUniqueObjectException e) {
				s.merge(entity);
			}
			return null;
		});
	}

	@Override
	public void delete(Object entity) {
		work(true, s -> {
			try {
				s.delete(entity);
			} catch (NonUniqueObjectException e) {
				s.delete(s.merge(entity));
			}
			return null;
		});
	}

	// ---------------------------------------------------------------- criteria

	@Override
	public List criteria(Class<?> entityClass, Criterion criterion) {
		return criteria(entityClass, criterion == null ? null : Collections.singletonList(criterion));
	}

	@Override
	public List criteria(Class<?> entityClass, List<Criterion> criterions) {
		return criteria(entityClass, criterions, null, null, null);
	}

	@Override
	public List criteria(Class<?> entityClass, List<Criterion> criterions, Order order) {
		return criteria(entityClass, criterions, order, null, null);
	}

	@Override
	public List criteria(Class<?> entityClass, List<Criterion> criterions, Order order, Integer pageIndex,
			Integer pageSize) {
		return work(false, s -> {
			Criteria c = s.createCriteria(entityClass);
			if (criterions != null) {
				for (Criterion criterion : criterions) {
					c.add(criterion);
				}
			}
			if (order != null) {
				c.addOrder(order);
			}
			if (pageIndex != null && pageSize != null && pageSize > 0) {
				c.setFirstResult((Math.max(pageIndex, 1) - 1) * pageSize);
				c.setMaxResults(pageSize);
			}
			return c.list();
		});
	}

	@Override
	public Object max(Class<?> entityClass, String property, Criterion criterion) {
		return work(false, s -> {
			Criteria c = s.createCriteria(entityClass);
			if (criterion != null) {
				c.add(criterion);
			}
			return c.setProjection(Projections.max(property)).uniqueResult();
		});
	}

	@Override
	public Criteria getCriteria(Class<?> entityClass) {
		Session current = currentSession();
		if (current != null) {
			return current.createCriteria(entityClass);
		}
		// no session on the thread: the criteria's own session is closed after list()/uniqueResult()
		Session own = sessionFactory.openSession();
		Criteria real = own.createCriteria(entityClass);
		InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
				boolean terminal = method.getName().equals("list") || method.getName().equals("uniqueResult");
				try {
					Object result = method.invoke(real, args);
					return result == real ? proxy : terminal ? readableLobs(result) : result;
				} catch (InvocationTargetException e) {
					throw e.getCause();
				} finally {
					if (terminal) {
						own.close();
					}
				}
			}
		};
		return (Criteria) Proxy.newProxyInstance(Criteria.class.getClassLoader(), new Class<?>[] { Criteria.class }, handler);
	}

	@Override
	public Session getSession(Class<?> entityClass) {
		Session current = currentSession();
		if (current != null) {
			return current;
		}
		Session pending = PENDING.get();
		if (pending == null || !pending.isOpen()) {
			pending = sessionFactory.openSession();
			PENDING.set(pending);
		}
		return pending;
	}

	// ---------------------------------------------------------------- HQL and named queries

	@Override
	public int executeHql(Class<?> entityClass, String hql, Map<String, Object> params) {
		return work(true, s -> {
			Query q = s.createQuery(hql);
			bind(q, params);
			return q.executeUpdate();
		});
	}

	@Override
	public List queryByName(Class<?> entityClass, String queryName, Object[] params) {
		return work(false, s -> {
			Query q = s.getNamedQuery(queryName);
			if (isUnmappedNative(q)) {
				flushForNativeSql(s);
				((NativeQuery) q).addEntity(entityClass);
			}
			bindPositional(q, params);
			return q.list();
		});
	}

	@Override
	public List<Map<String, Object>> queryByNameAsEentityMap(String dbName, String queryName, Object... params) {
		return work(false, s -> {
			Query q = s.getNamedQuery(queryName);
			if (isUnmappedNative(q)) {
				flushForNativeSql(s);
				q.setResultTransformer(RowMap.INSTANCE);
			}
			bindPositional(q, params);
			List rows = q.list();
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(rows.size());
			for (Object row : rows) {
				result.add(toMap(s, row));
			}
			return result;
		});
	}

	/** A named native query that declares no result mapping. */
	private static boolean isUnmappedNative(Query q) {
		if (!(q instanceof NativeQueryImpl)) {
			return false;
		}
		List<?> returns = ((NativeQueryImpl<?>) q).getQueryReturns();
		return returns == null || returns.isEmpty();
	}

	/**
	 * A row of a named query as a map: maps as they are, entities by property (a row of any other
	 * kind fails with MappingException).
	 */
	private Map<String, Object> toMap(Session s, Object row) {
		if (row instanceof Map) {
			return (Map<String, Object>) row;
		}
		Map<String, Object> map = new LinkedCaseInsensitiveMap<Object>();
		if (row == null) {
			return map;
		}
		ClassMetadata metadata = sessionFactory.getClassMetadata(Hibernate.getClass(row));
		map.put(metadata.getIdentifierPropertyName(), metadata.getIdentifier(row, (SharedSessionContractImplementor) s));
		for (String property : metadata.getPropertyNames()) {
			map.put(property, jdbcValue(metadata.getPropertyValue(row, property)));
		}
		return map;
	}

	// ---------------------------------------------------------------- native SQL

	@Override
	public List sql(Class<?> entityClass, String sql, Map<String, Object> params) {
		return work(false, s -> {
			flushForNativeSql(s);
			NativeQuery q = s.createNativeQuery(sql).addEntity(entityClass);
			bind(q, params);
			return q.list();
		});
	}

	@Override
	public List<Map<String, Object>> sqlAsMap(String dbName, String sql, Map<String, Object> params) {
		return sqlAsMap(dbName, sql, null, null, params);
	}

	@Override
	public List<Map<String, Object>> sqlAsMap(String dbName, String sql, Integer pageIndex, Integer pageSize,
			Map<String, Object> params) {
		return work(false, s -> {
			flushForNativeSql(s);
			NativeQuery q = s.createNativeQuery(sql);
			bind(q, params);
			if (pageIndex != null && pageSize != null && pageSize > 0) {
				q.setFirstResult((Math.max(pageIndex, 1) - 1) * pageSize);
				q.setMaxResults(pageSize);
			}
			q.setResultTransformer(RowMap.INSTANCE);
			return q.list();
		});
	}

	@Override
	public Object SQLUnique(String dbName, String sql, Map<String, Object> params) {
		return work(false, s -> {
			flushForNativeSql(s);
			NativeQuery q = s.createNativeQuery(sql);
			bind(q, params);
			List rows = q.list();
			if (rows.isEmpty()) {
				return null;
			}
			Object row = rows.get(0);
			return jdbcValue(row instanceof Object[] ? ((Object[]) row)[0] : row);
		});
	}

	@Override
	public int executeSql(String dbName, String sql, Map<String, Object> params) {
		return work(true, s -> {
			flushForNativeSql(s);
			NativeQuery q = s.createNativeQuery(sql);
			bind(q, params);
			return q.executeUpdate();
		});
	}

	@Override
	public void callProcedure(String dbName, String procedureSql, Object[] params) {
		work(true, s -> {
			flushForNativeSql(s);
			s.doWork(connection -> {
				try (CallableStatement cs = connection.prepareCall(procedureSql)) {
					for (int i = 0; params != null && i < params.length; i++) {
						Object value = params[i];
						if (value instanceof java.util.Date && !(value instanceof java.sql.Date) && !(value instanceof Timestamp)) {
							value = new Timestamp(((java.util.Date) value).getTime());
						}
						cs.setObject(i + 1, value);
					}
					cs.execute();
				}
			});
			return null;
		});
	}

	/**
	 * The original ran "local" procedures on the application's own data source; here every data
	 * source is the one database, so this is the same call as callProcedure.
	 */
	@Override
	public void localCallProcedure(String dbName, String procedureSql, Object[] params) {
		callProcedure(dbName, procedureSql, params);
	}

	// ---------------------------------------------------------------- parameters and rows

	/**
	 * Binds the named parameters the query uses and the map holds; arrays and collections as IN
	 * lists (an empty one matches nothing).
	 */
	private static void bind(Query q, Map<String, Object> params) {
		if (params == null) {
			return;
		}
		for (String name : q.getParameterMetadata().getNamedParameterNames()) {
			if (!params.containsKey(name)) {
				continue;
			}
			Object value = params.get(name);
			List<Object> values = inList(value);
			if (values == null) {
				q.setParameter(name, value);
			} else if (values.isEmpty()) {
				// "in ()" is not valid SQL: "in (null)" matches nothing, as an empty list should
				q.setParameterList(name, Collections.singletonList(null), StandardBasicTypes.STRING);
			} else {
				q.setParameterList(name, values);
			}
		}
	}

	/** Binds positional parameters ?1, ?2 ... (? in native SQL). */
	private static void bindPositional(Query q, Object[] params) {
		for (int i = 0; params != null && i < params.length; i++) {
			List<Object> values = inList(params[i]);
			if (values == null) {
				q.setParameter(i + 1, params[i]);
			} else {
				q.setParameterList(i + 1, values);
			}
		}
	}

	/** The items of a Collection or an array (byte[] and char[] are single values), else null. */
	private static List<Object> inList(Object value) {
		boolean array = value != null && value.getClass().isArray() && !(value instanceof byte[]) && !(value instanceof char[]);
		return array || value instanceof Collection ? ArrayUtil.toList(Object.class, value) : null;
	}

	/**
	 * Entities read in a session of their own keep their LOBs readable once it is closed: each BLOB
	 * and CLOB property is read now and replaced by an in-memory copy (saving such an entity later
	 * writes the LOB again).
	 */
	private <T> T readableLobs(T result) {
		for (Object row : result instanceof Collection ? (Collection<?>) result : Collections.singletonList(result)) {
			// maps, arrays and single values are no entities: only @Entity rows are asked for their metadata
			Class<?> type = row == null ? null : Hibernate.getClass(row);
			if (type == null || !type.isAnnotationPresent(Entity.class)) {
				continue;
			}
			ClassMetadata metadata = sessionFactory.getClassMetadata(type);
			for (String property : metadata.getPropertyNames()) {
				Object value = metadata.getPropertyValue(row, property);
				if (value instanceof Blob) {
					metadata.setPropertyValue(row, property, BlobProxy.generateProxy((byte[]) jdbcValue(value)));
				} else if (value instanceof Clob) {
					metadata.setPropertyValue(row, property, ClobProxy.generateProxy((String) jdbcValue(value)));
				}
			}
		}
		return result;
	}

	/** LOBs are read while the session is open: CLOB to String, BLOB to bytes. */
	private static Object jdbcValue(Object value) {
		try {
			if (value instanceof Clob) {
				try (Reader reader = ((Clob) value).getCharacterStream()) {
					return IOUtils.toString(reader);
				}
			}
			if (value instanceof Blob) {
				try (InputStream in = ((Blob) value).getBinaryStream()) {
					return IOUtils.toByteArray(in);
				}
			}
		} catch (SQLException | java.io.IOException e) {
			throw new BaseException("读取LOB失败", e);
		}
		return value;
	}

	/**
	 * Rows as maps keyed by column label in the order of the select list, read ignoring letter
	 * case (H2 and Oracle give unquoted names in upper case).
	 */
	private static final class RowMap implements ResultTransformer {

		private static final long serialVersionUID = 1L;

		static final RowMap INSTANCE = new RowMap();

		@Override
		public Object transformTuple(Object[] tuple, String[] aliases) {
			Map<String, Object> row = new LinkedCaseInsensitiveMap<Object>(tuple.length);
			for (int i = 0; i < tuple.length; i++) {
				String alias = aliases != null && i < aliases.length && aliases[i] != null ? aliases[i] : "COL" + i;
				row.put(alias, jdbcValue(tuple[i]));
			}
			return row;
		}

		@Override
		public List transformList(List list) {
			return list;
		}
	}
}
