/* Stand-in for the platform's domain layer: the unit of work of the calling thread's persistence session. */
package com.obviro.common.domain;

public interface IUnitOfWork {
	/** Writes every change made through the repositories in this thread since the last commit. */
	void commit();
}
