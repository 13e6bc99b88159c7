/* Stand-in for the platform's data contexts: how a context helper restricts a query by domain. */
package com.obviro.redcell.container.context;

public enum DomainConstraintType {
	NONE
}
