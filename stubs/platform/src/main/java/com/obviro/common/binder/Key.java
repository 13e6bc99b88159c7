/* Stand-in for the platform's binder: a bound type with an optional name (a Class, String or enum). */
package com.obviro.common.binder;

import java.util.Objects;

public final class Key<T> {
	private final Class<T> type;
	private final Object name;

	private Key(Class<T> type, Object name) {
		this.type = type;
		this.name = name;
	}

	public static <T> Key<T> get(Class<T> type) {
		return new Key<T>(type, null);
	}

	public static <T> Key<T> get(Class<T> type, Object name) {
		return new Key<T>(type, name);
	}

	public Class<T> getType() {
		return type;
	}

	public Object getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Key))
			return false;
		Key<?> k = (Key<?>) o;
		return type.equals(k.type) && Objects.equals(name, k.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, name);
	}

	@Override
	public String toString() {
		return type.getName() + (name == null ? "" : "[" + name + "]");
	}
}
