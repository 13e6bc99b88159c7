/* Stand-in for the platform's runtime: the ordered value list of a set attribute, typed by its element class. */
package com.obviro.runtime;

import java.util.ArrayList;
import java.util.Collection;

public class OWSet<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;

	private final Class<E> elementType;

	public OWSet(Class<E> elementType) {
		this.elementType = elementType;
	}

	public OWSet(Collection<? extends E> items) {
		super(items);
		this.elementType = null;
	}

	public OWSet(Class<E> elementType, Collection<? extends E> items) {
		super(items);
		this.elementType = elementType;
	}
}
