/* Stand-in for the platform's data contexts: a context helper that restricts a Hibernate query by a Criterion. */
package com.obviro.redcell.container.context;

import org.hibernate.criterion.Criterion;

public interface IContextCriterionHelper extends IContextHelper {
	/** The restriction for the initialised context, or null for none. */
	Criterion getContextCriterion();
}
