/* Stand-in for the platform's binder module of its persistence layer: the unit of work and the persistence context. */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.binder.AbstractModule;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;

public class PersistenceModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(IUnitOfWork.class).to(UnitOfWork.class);
		bind(IClosablePersistenceContext.class).to(PersistenceContext.class);
	}
}
