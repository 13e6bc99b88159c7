/* Stand-in for the platform's class index: one class carrying an indexed annotation. */
package com.obviro.indexer;

import java.lang.annotation.Annotation;

public final class IndexItem<A extends Annotation, T> {
	private final Class<?> type;
	private final A annotation;

	IndexItem(Class<?> type, A annotation) {
		this.type = type;
		this.annotation = annotation;
	}

	public A annotation() {
		return annotation;
	}

	public String className() {
		return type.getName();
	}
}
