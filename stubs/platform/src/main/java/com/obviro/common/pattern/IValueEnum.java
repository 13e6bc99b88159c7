/* Stand-in for the platform: an enum whose constants carry a value, and the lookup of a constant by that value. */
package com.obviro.common.pattern;

public interface IValueEnum<V> {
	V value();

	final class Resolver {
		private Resolver() {
		}

		/** The constant of the enum whose value() equals the given value; IllegalArgumentException if none. */
		public static <E extends Enum<E> & IValueEnum<?>> E resolve(Class<E> type, Object value) {
			for (E e : type.getEnumConstants()) {
				Object v = e.value();
				if (v == null ? value == null : v.equals(value))
					return e;
			}
			throw new IllegalArgumentException("No " + type.getName() + " has the value " + value);
		}
	}
}
