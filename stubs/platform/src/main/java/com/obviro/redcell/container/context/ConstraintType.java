/* Stand-in for the platform's data contexts: how a context helper restricts a query. */
package com.obviro.redcell.container.context;

public enum ConstraintType {
	/** By a Hibernate Criterion (getContextCriterion). */
	CRITERION
}
