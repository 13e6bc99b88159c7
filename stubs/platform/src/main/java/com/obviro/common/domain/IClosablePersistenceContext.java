/* Stand-in for the platform's domain layer: a scope of the calling thread's persistence session. */
package com.obviro.common.domain;

public interface IClosablePersistenceContext {
	/** Ends this scope; the thread's session is closed when its outermost scope ends. */
	void close();
}
