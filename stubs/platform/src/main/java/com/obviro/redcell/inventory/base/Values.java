/* Stand-in for the platform's inventory: converts attribute values to the Java type a bean field or a schema attribute wants. */
package com.obviro.redcell.inventory.base;

import java.util.Date;

import org.apache.commons.lang.ClassUtils;

final class Values {
	private Values() {
	}

	static Object convert(Object v, Class<?> type) {
		if (v == null || type.isInstance(v))
			return v;
		Class<?> t = ClassUtils.primitiveToWrapper(type);
		if (t.isInstance(v))
			return v;
		String s = v instanceof Enum ? ((Enum<?>) v).name() : String.valueOf(v).trim();
		if (t == String.class)
			return String.valueOf(v);
		if (t == Integer.class)
			return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(s);
		if (t == Long.class)
			return v instanceof Number ? ((Number) v).longValue()
					: v instanceof Date ? ((Date) v).getTime() : Long.valueOf(s);
		if (t == Short.class)
			return v instanceof Number ? ((Number) v).shortValue() : Short.valueOf(s);
		if (t == Double.class)
			return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(s);
		if (t == Float.class)
			return v instanceof Number ? ((Number) v).floatValue() : Float.valueOf(s);
		if (t == Boolean.class)
			return Boolean.valueOf(s);
		if (Date.class.isAssignableFrom(t) && v instanceof Number)
			return new Date(((Number) v).longValue());
		throw new IllegalArgumentException("Cannot convert " + v + " to " + type.getSimpleName());
	}

}
