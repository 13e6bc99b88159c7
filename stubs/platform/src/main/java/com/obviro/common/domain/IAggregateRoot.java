/* Stand-in for the platform's domain layer: an entity that a repository stores and finds. */
package com.obviro.common.domain;

public interface IAggregateRoot<T> {
}
