/* Stand-in for the platform's class index: lists the project's classes that carry an @Indexable annotation. */
package com.obviro.indexer;

import com.obviro.host.Platform;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public final class Index {
	private Index() {
	}

	/**
	 * Every class on the classpath annotated with the given annotation, which must itself be
	 * marked @Indexable. The classes are not initialised.
	 */
	public static <A extends Annotation, T> Iterable<IndexItem<A, T>> load(Class<A> annotation, Class<T> instanceType) {
		if (!annotation.isAnnotationPresent(Indexable.class))
			throw new IllegalArgumentException(annotation.getName() + " is not @Indexable");
		List<IndexItem<A, T>> items = new ArrayList<IndexItem<A, T>>();
		for (Class<?> c : Platform.classes()) {
			A a = c.getAnnotation(annotation);
			if (a != null)
				items.add(new IndexItem<A, T>(c, a));
		}
		return items;
	}
}
