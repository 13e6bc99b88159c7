/*
 * Stand-in for the platform: queries of the business object model (BOM). The objects are the
 * stored beans (the @Entity classes, read with Hibernate). An object is fetched by its OID: the
 * stored bean of the OID's entity type, else what the BOM client finds. A query by class reads the
 * stored beans of that class and keeps those whose attributes equal the values asked for; an
 * attribute is the bean property of that name (case aside, "Is" prefix optional), or, for a
 * platform bean without such a property, the bean's property of that name.
 */
package com.obviro.common.utility;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Entity;
import javax.persistence.criteria.CriteriaQuery;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

import com.obviro.common.domain.EntityType;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.bom.OWBOMAPIException;
import com.obviro.core.bom.OWBOMNotFoundException;
import com.obviro.core.bom.OWBOMQueryByOWOID;
import com.obviro.host.Platform;
import com.obviro.runtime.IOWBaseBean;

public final class BOMUtil {
	private static final Map<String, Class<?>> entityClasses = new ConcurrentHashMap<String, Class<?>>();

	private BOMUtil() {
	}

	/** The object with the OID; OWBOMNotFoundException when there is none. */
	public static Object result(IOWBOMClient bom, String oid) throws OWBOMAPIException {
		Class<?> type = entityClass(OWOID.getEntityType(oid));
		SessionFactory sf = Platform.getSessionFactory();
		if (type != null && sf != null)
			try (Session s = sf.openSession()) {
				Object bean = s.get(type, oid);
				if (bean != null)
					return bean;
			}
		return bom.getObject(new OWBOMQueryByOWOID(new OWOID(oid))).getReturnObject();
	}

	/** The objects with the OIDs, leaving out those that do not exist. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> resultsForOIDs(IOWBOMClient bom, Collection<String> oids) throws OWBOMAPIException {
		List<T> found = new ArrayList<T>();
		for (String oid : oids)
			try {
				found.add((T) result(bom, oid));
			} catch (OWBOMNotFoundException e) {
				// not there: left out
			}
		return found;
	}

	public static <T> Query<T> query(Class<T> type) {
		return new Query<T>(type);
	}

	public static Selection select(String... attributes) {
		return new Selection(attributes);
	}

	/** A query for the objects of a class whose attributes equal given values. */
	public static class Query<T> {
		private final Class<T> type;
		private final Map<String, Object> conditions = new LinkedHashMap<String, Object>();

		Query(Class<T> type) {
			this.type = type;
		}

		public Condition<Query<T>> where(String attribute) {
			return new Condition<Query<T>>(this, attribute);
		}

		public Condition<Query<T>> and(String attribute) {
			return where(attribute);
		}

		public List<T> results(IOWBOMClient bom) throws OWBOMAPIException {
			List<T> found = new ArrayList<T>();
			for (T o : stored(type))
				if (matches(o))
					found.add(o);
			return found;
		}

		private boolean matches(Object o) throws OWBOMAPIException {
			for (Map.Entry<String, Object> c : conditions.entrySet())
				if (!same(attribute(o, c.getKey()), c.getValue()))
					return false;
			return true;
		}
	}

	/** The attribute of a query condition, waiting for its value. */
	public static class Condition<Q> {
		private final Q query;
		private final String attribute;

		Condition(Q query, String attribute) {
			this.query = query;
			this.attribute = attribute;
		}

		public Q eq(Object value) {
			conditions(query).put(attribute, value);
			return query;
		}
	}

	/** Attributes to read from the objects of a class. */
	public static class Selection {
		private final String[] attributes;

		Selection(String[] attributes) {
			this.attributes = attributes;
		}

		public <T> SelectQuery<T> from(Class<T> type) {
			return new SelectQuery<T>(attributes, new Query<T>(type));
		}
	}

	/** A query answering, for each selected attribute, its values in the objects found, as text. */
	public static class SelectQuery<T> {
		private final String[] attributes;
		private final Query<T> query;

		SelectQuery(String[] attributes, Query<T> query) {
			this.attributes = attributes;
			this.query = query;
		}

		public Condition<SelectQuery<T>> where(String attribute) {
			return new Condition<SelectQuery<T>>(this, attribute);
		}

		public Condition<SelectQuery<T>> and(String attribute) {
			return where(attribute);
		}

		public Map<String, List<String>> results(IOWBOMClient bom) throws OWBOMAPIException {
			Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
			for (String a : attributes)
				values.put(a, new ArrayList<String>());
			for (T o : query.results(bom))
				for (String a : attributes) {
					Object v = attribute(o, a);
					values.get(a).add(v == null ? null : String.valueOf(v));
				}
			return values;
		}
	}

	private static Map<String, Object> conditions(Object query) {
		return query instanceof SelectQuery ? ((SelectQuery<?>) query).query.conditions : ((Query<?>) query).conditions;
	}

	private static boolean same(Object actual, Object expected) {
		if (actual == null || expected == null)
			return actual == expected;
		return actual.equals(expected) || String.valueOf(actual).equals(String.valueOf(expected));
	}

	private static Object attribute(Object o, String name) throws OWBOMAPIException {
		String bare = name.length() > 2 && name.startsWith("Is") && Character.isUpperCase(name.charAt(2)) ? name.substring(2) : name;
		try {
			BeanInfo info = Introspector.getBeanInfo(o.getClass());
			for (PropertyDescriptor pd : info.getPropertyDescriptors())
				if (pd.getReadMethod() != null && (pd.getName().equalsIgnoreCase(name) || pd.getName().equalsIgnoreCase(bare)))
					return pd.getReadMethod().invoke(o);
		} catch (Exception e) {
			throw new OWBOMAPIException("Cannot read " + name + " of " + o.getClass().getName(), e);
		}
		return o instanceof IOWBaseBean ? ((IOWBaseBean) o).readProperty(name) : null;
	}

	private static <T> List<T> stored(Class<T> type) throws OWBOMAPIException {
		SessionFactory sf = Platform.getSessionFactory();
		if (!type.isAnnotationPresent(Entity.class) || sf == null)
			throw new OWBOMAPIException("The BOM keeps no objects of " + type.getName());
		try (Session s = sf.openSession()) {
			CriteriaQuery<T> q = s.getCriteriaBuilder().createQuery(type);
			q.select(q.from(type));
			return s.createQuery(q).getResultList();
		}
	}

	/** The stored bean class of an entity type: its @EntityType, or else its @Entity name. */
	private static Class<?> entityClass(String entityType) {
		if (entityType == null)
			return null;
		Class<?> found = entityClasses.get(entityType);
		if (found == null) {
			for (Class<?> c : Platform.classes()) {
				Entity e = c.getAnnotation(Entity.class);
				EntityType t = c.getAnnotation(EntityType.class);
				if (e != null && (t != null ? t.value().equals(entityType) : e.name().equals(entityType))) {
					found = c;
					entityClasses.put(entityType, c);
					break;
				}
			}
		}
		return found;
	}
}
