/* Stand-in for the platform's binder: one binding of a key to a class or a provider. */
package com.obviro.common.binder;

public interface IBinding<T> {
	Key<T> getKey();

	Class<? extends T> getTarget();

	Class<?> getProvider();

	boolean isSingleton();
}
