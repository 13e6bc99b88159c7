/* Stand-in for the platform's binder: a provider; Factory calls the get(...) overload matching its arguments. */
package com.obviro.common.binder;

public interface IProvider<T> {
	T get();
}
