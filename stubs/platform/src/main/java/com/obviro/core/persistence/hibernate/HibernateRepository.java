/*
 * Stand-in for the platform's Hibernate repository: stores and finds the entities of the type given
 * by the subclass's type argument, in the calling thread's session (see PersistenceService).
 */
package com.obviro.core.persistence.hibernate;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.persister.entity.EntityPersister;

import com.obviro.common.domain.IRepository;

public class HibernateRepository<T> extends PersistenceService implements IRepository<T> {
	protected final Class<T> aggregateType;

	@SuppressWarnings("unchecked")
	protected HibernateRepository() {
		aggregateType = (Class<T>) typeArgument(getClass());
	}

	/** The class bound to HibernateRepository's type parameter along the subclass chain. */
	private static Class<?> typeArgument(Class<?> c) {
		Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
		for (; c != null && c != HibernateRepository.class; c = c.getSuperclass()) {
			Type s = c.getGenericSuperclass();
			if (!(s instanceof ParameterizedType))
				continue;
			ParameterizedType p = (ParameterizedType) s;
			TypeVariable<?>[] vars = ((Class<?>) p.getRawType()).getTypeParameters();
			Type[] args = p.getActualTypeArguments();
			for (int i = 0; i < vars.length; i++)
				bound.put(vars[i], args[i] instanceof TypeVariable && bound.containsKey(args[i])
						? bound.get(args[i]) : args[i]);
		}
		Type t = bound.get(HibernateRepository.class.getTypeParameters()[0]);
		if (t instanceof ParameterizedType)
			t = ((ParameterizedType) t).getRawType();
		if (!(t instanceof Class))
			throw new IllegalStateException("No entity type for " + c);
		return (Class<?>) t;
	}

	private Criteria criteria(Criterion... criteria) {
		Criteria c = getSession().createCriteria(aggregateType)
				.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		for (Criterion each : criteria)
			c.add(each);
		return c;
	}

	/** Every stored entity of the type. */
	@SuppressWarnings("unchecked")
	public List<T> find() {
		return criteria().list();
	}

	/** The first entity matching all the criteria, or null. */
	public T find(Criterion... criteria) {
		List<T> found = findAll(criteria);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The entities matching all the criteria. */
	@SuppressWarnings("unchecked")
	public List<T> findAll(Criterion... criteria) {
		return criteria(criteria).list();
	}

	@Override
	public T get(String oid) {
		return oid == null ? null : getSession().get(aggregateType, oid);
	}

	@Override
	public void add(T entity) {
		Session s = getSession();
		if (s.contains(entity)) {
			// Children rebuilt from a REST object as other instances of stored rows take their place.
			s.merge(entity);
			return;
		}
		if (managedCopy(s, entity) != null) {
			// The session already holds this entity as another instance: copy the state onto it.
			s.merge(entity);
			return;
		}
		try {
			s.saveOrUpdate(entity);
		} catch (NonUniqueObjectException e) {
			// A cascaded child is held by the session as another instance.
			s.merge(entity);
		}
	}

	@Override
	public void addAll(Collection<T> entities) {
		if (entities != null)
			for (T e : entities)
				add(e);
	}

	@Override
	public void remove(T entity) {
		if (entity == null)
			return;
		Session s = getSession();
		Object managed = s.contains(entity) ? entity : managedCopy(s, entity);
		s.delete(managed != null ? managed : entity);
	}

	/** A Hibernate query over the entities, in HQL. */
	protected Query query(String hql) {
		return getSession().createQuery(hql);
	}

	/** A query in the database's own SQL. */
	protected SQLQuery sqlQuery(String sql) {
		return getSession().createSQLQuery(sql);
	}

	/** True when the query finds at least one row. */
	protected boolean exists(Query query) {
		return !query.setMaxResults(1).list().isEmpty();
	}

	/** The instance with the entity's id that the session holds, if it is not the entity itself. */
	private Object managedCopy(Session s, T entity) {
		SessionImplementor si = (SessionImplementor) s;
		EntityPersister p = si.getEntityPersister(null, entity);
		Serializable id = p.getIdentifier(entity, si);
		if (id == null)
			return null;
		Object held = si.getPersistenceContext().getEntity(si.generateEntityKey(id, p));
		return held == entity ? null : held;
	}
}
