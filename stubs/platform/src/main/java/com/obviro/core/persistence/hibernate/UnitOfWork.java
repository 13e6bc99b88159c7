/* Stand-in for the platform's unit of work: commits the calling thread's persistence session. */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.domain.IUnitOfWork;

public class UnitOfWork implements IUnitOfWork {
	@Override
	public void commit() {
		PersistenceService.commit();
	}
}
