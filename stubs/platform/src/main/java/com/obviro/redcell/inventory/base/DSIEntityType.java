/*
 * Stand-in for the platform's DSI: the entity type of a persistent bean marked @DSIEntity. Its
 * attributes are the bean's @DSIAttribute fields and its other stored value fields (its own and
 * its superclasses', named "<bean class>_<field>") and its @DSIDerivedAttribute getters
 * (read-only); the codes of a coded value come from the bean's @DSIValidValuesFor method. It
 * reads and writes the attribute values of a bean, converting them between the attribute's and
 * the field's types.
 */
package com.obviro.redcell.inventory.base;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import com.obviro.common.pattern.IValueEnum;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDerivedAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.redcell.rci.inventory.base.InvAttributeType;
import com.obviro.redcell.rci.inventory.base.InvEntityType;
import com.obviro.runtime.OWSet;
import com.obviro.transport.attributes.DataType;

class DSIEntityType extends InvEntityType {
	private static final long serialVersionUID = 1L;

	private final Class<?> beanClass;
	private final String objectClass;
	private final Map<String, Field> fields = new LinkedHashMap<String, Field>();
	private final Map<String, Method> derived = new LinkedHashMap<String, Method>();
	private final Map<String, Boolean> ordinal = new LinkedHashMap<String, Boolean>();

	DSIEntityType(Class<?> beanClass, DSIEntity entity) {
		super(entity.entityType(), entity.entityType());
		this.beanClass = beanClass;
		this.objectClass = entity.objectClass();
		Map<String, Method> codes = new LinkedHashMap<String, Method>();
		for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods()) {
				DSIValidValuesFor vv = m.getAnnotation(DSIValidValuesFor.class);
				if (vv != null && Modifier.isStatic(m.getModifiers()) && !codes.containsKey(vv.value()))
					codes.put(vv.value(), m);
			}
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass())
			chain.add(0, c);
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				DSIAttribute a = f.getAnnotation(DSIAttribute.class);
				DataType type = a != null ? a.type() : storedType(f);
				if (type == null)
					continue;
				String id = attributeId(f.getName());
				InvAttributeType t = new InvAttributeType(id, f.getName(), type, a != null ? a.referenceType() : null, null,
						false);
				Method m = codes.get(f.getName());
				if (m != null)
					t.setCodes(codes(m));
				f.setAccessible(true);
				fields.put(id, f);
				ordinal.put(id, a != null && a.ordinal());
				addAttribute(t);
			}
			for (Method m : c.getDeclaredMethods()) {
				DSIDerivedAttribute d = m.getAnnotation(DSIDerivedAttribute.class);
				if (d == null || m.getParameterCount() != 0)
					continue;
				String id = attributeId(d.name());
				InvAttributeType t = new InvAttributeType(id, d.name(), d.value(), null, null, false);
				t.setReadOnly(true);
				m.setAccessible(true);
				derived.put(id, m);
				fields.remove(id);
				addAttribute(t);
			}
		}
	}

	/**
	 * The type of a stored value field that is not marked as an attribute (a key, a reference
	 * kept as text, ...): those are attributes too. Null for the OID, relations and fields not
	 * stored.
	 */
	private static DataType storedType(Field f) {
		if (Modifier.isTransient(f.getModifiers()) || f.isAnnotationPresent(Transient.class)
				|| f.isAnnotationPresent(Id.class) || f.isAnnotationPresent(OneToMany.class)
				|| f.isAnnotationPresent(ManyToOne.class) || f.isAnnotationPresent(ManyToMany.class)
				|| f.isAnnotationPresent(OneToOne.class))
			return null;
		Class<?> t = f.getType();
		if (t == String.class)
			return DataType.STRING;
		if (t == int.class || t == Integer.class || t == short.class || t == Short.class)
			return DataType.INT;
		if (t == long.class || t == Long.class)
			return DataType.LONG;
		if (t == float.class || t == Float.class)
			return DataType.FLOAT;
		if (t == double.class || t == Double.class)
			return DataType.DOUBLE;
		if (t == boolean.class || t == Boolean.class)
			return DataType.BOOL;
		if (java.util.Date.class.isAssignableFrom(t))
			return DataType.DATETIME;
		if (t.isEnum())
			return DataType.CODED_VALUE;
		if (Collection.class.isAssignableFrom(t) && f.isAnnotationPresent(ElementCollection.class))
			return DataType.SET;
		return null;
	}

	private static Map<?, String> codes(Method m) {
		try {
			m.setAccessible(true);
			Object map = m.invoke(null);
			return map instanceof Map ? (Map<?, String>) map : null;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the valid values of " + m, e);
		}
	}

	String attributeId(String fieldName) {
		return beanClass.getName() + "_" + fieldName;
	}

	String getEntityTypeName() {
		return getOID();
	}

	Class<?> getBeanClass() {
		return beanClass;
	}

	String getObjectClass() {
		return objectClass;
	}

	boolean isDerived(String attributeId) {
		return derived.containsKey(attributeId);
	}

	/** The bean's collection field holding a containment or an association, or null. */
	Field collectionField(String name) {
		for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		return null;
	}

	/** The field of the member beans that maps a containment field back to its owner, or null. */
	String mappedBy(Field collection) {
		OneToMany o = collection.getAnnotation(OneToMany.class);
		return o != null && !o.mappedBy().isEmpty() ? o.mappedBy() : null;
	}

	/**
	 * The value of the attribute in the bean, as the attribute holds it. A derived attribute the
	 * bean cannot compute (yet) has no value.
	 */
	Object read(Object bean, String attributeId) {
		try {
			Method m = derived.get(attributeId);
			if (m != null) {
				try {
					return toAttribute(attributeId, m.invoke(bean));
				} catch (java.lang.reflect.InvocationTargetException e) {
					return null;
				}
			}
			Field f = fields.get(attributeId);
			return f == null ? null : toAttribute(attributeId, f.get(bean));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + attributeId, e);
		}
	}

	/**
	 * Writes the attribute value into the bean, through the field's setter when it has one;
	 * derived attributes and unchanged values are not written.
	 */
	void write(Object bean, String attributeId, Object value) {
		Field f = fields.get(attributeId);
		if (f == null)
			return;
		try {
			Object v = toField(attributeId, f, value);
			if (v == null && f.getType().isPrimitive())
				return;
			Object current = f.get(bean);
			if (v == null ? current == null : v.equals(current))
				return;
			if (v instanceof Collection && current instanceof Collection) {
				((Collection<Object>) current).clear();
				((Collection<Object>) current).addAll((Collection<?>) v);
				return;
			}
			Method setter = setter(f);
			if (setter != null)
				try {
					setter.invoke(bean, v);
					return;
				} catch (java.lang.reflect.InvocationTargetException e) {
					// the setter cannot take the value (e.g. a null it dereferences): set the field
				}
			f.set(bean, v);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write " + attributeId, e);
		}
	}

	/** The bean's setter of the field (which may keep derived fields such as keys up to date), or null. */
	private Method setter(Field f) {
		String name = "set" + Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
		for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass())
			try {
				Method m = c.getDeclaredMethod(name, f.getType());
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		return null;
	}

	private Object toAttribute(String attributeId, Object v) {
		if (v == null)
			return null;
		InvAttributeType t = getAttribute(attributeId);
		if (t.getType() == DataType.SET && v instanceof Collection)
			return new OWSet<Object>(Object.class, (Collection<?>) v);
		if (t.getType() == DataType.CODED_VALUE)
			return toCode(attributeId, v);
		return v;
	}

	/** The code (key of the valid values) standing for a field value. */
	private Object toCode(String attributeId, Object v) {
		Map<?, String> codes = codesOf(attributeId);
		if (codes != null)
			for (Object code : codes.keySet()) {
				if (code == null)
					continue;
				if (code.equals(v))
					return code;
				if (v instanceof IValueEnum && code.equals(((IValueEnum<?>) v).value()))
					return code;
				if (v instanceof Enum && (code.equals(((Enum<?>) v).name())
						|| Boolean.TRUE.equals(ordinal.get(attributeId)) && code.equals(((Enum<?>) v).ordinal())))
					return code;
			}
		if (v instanceof Enum && !(v instanceof IValueEnum) && Boolean.TRUE.equals(ordinal.get(attributeId)))
			return ((Enum<?>) v).ordinal();
		return v;
	}

	private Map<?, String> codesOf(String attributeId) {
		Method m = null;
		Field f = fields.get(attributeId);
		if (f == null)
			return null;
		for (Class<?> c = beanClass; c != null && c != Object.class && m == null; c = c.getSuperclass())
			for (Method each : c.getDeclaredMethods()) {
				DSIValidValuesFor vv = each.getAnnotation(DSIValidValuesFor.class);
				if (vv != null && vv.value().equals(f.getName()) && Modifier.isStatic(each.getModifiers()))
					m = each;
			}
		return m == null ? null : codes(m);
	}

	private Object toField(String attributeId, Field f, Object v) {
		Class<?> type = f.getType();
		if (v == null)
			return null;
		if (type.isEnum())
			return toEnum(attributeId, type, v);
		if (Set.class.isAssignableFrom(type) && v instanceof Collection)
			return new LinkedHashSet<Object>((Collection<?>) v);
		if (Collection.class.isAssignableFrom(type) && v instanceof Collection)
			return new ArrayList<Object>((Collection<?>) v);
		return Values.convert(v, type);
	}

	private Object toEnum(String attributeId, Class<?> type, Object v) {
		if (type.isInstance(v))
			return v;
		for (Object e : type.getEnumConstants()) {
			if (e instanceof IValueEnum && v.equals(((IValueEnum<?>) e).value()))
				return e;
			if (((Enum<?>) e).name().equals(String.valueOf(v)))
				return e;
		}
		if (v instanceof Number && Boolean.TRUE.equals(ordinal.get(attributeId))) {
			int i = ((Number) v).intValue();
			Object[] all = type.getEnumConstants();
			return i >= 0 && i < all.length ? all[i] : null;
		}
		for (Object e : type.getEnumConstants())
			if (e instanceof IValueEnum && String.valueOf(((IValueEnum<?>) e).value()).equals(String.valueOf(v)))
				return e;
		throw new IllegalArgumentException(v + " is no " + type.getSimpleName());
	}
}
