/* Stand-in for the platform: finds the fields of a class and its superclasses, made accessible. */
package com.obviro.common.utility;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class Reflect {
	private final Class<?> type;

	private Reflect(Class<?> type) {
		this.type = type;
	}

	public static Reflect on(Class<?> type) {
		return new Reflect(type);
	}

	public Fields fields() {
		return new Fields();
	}

	public final class Fields {
		private Fields() {
		}

		/** The field of that name, the subclass's first; null if the class and its superclasses have none. */
		public Field named(String name) {
			for (Class<?> c = type; c != null; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return f;
					}
			return null;
		}

		public List<Field> annotatedWith(Class<? extends Annotation> annotation) {
			List<Field> found = new ArrayList<Field>();
			for (Class<?> c = type; c != null; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.isAnnotationPresent(annotation)) {
						f.setAccessible(true);
						found.add(f);
					}
			return found;
		}
	}
}
