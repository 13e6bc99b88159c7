/* Stand-in for the platform's domain layer: stores and finds the aggregate roots of one type. */
package com.obviro.common.domain;

import java.util.Collection;

public interface IRepository<T> {
	/** The entity with this OID, or null. */
	T get(String oid);

	/** Stores a new entity or the changes of a known one; written at the next commit. */
	void add(T entity);

	void addAll(Collection<T> entities);

	/** Deletes the entity at the next commit. */
	void remove(T entity);
}
