/*
 * Stand-in for the platform's runtime: a rule the rule engine runs on its parameter set. The
 * engine (OWRuleEngineClient) creates the rule named by the parameter set and calls runRule.
 */
package com.obviro.runtime;

public abstract class AbstractRule<T> {
	/** How the engine serialises runs of this rule; kept for the rule's own information. */
	protected int lockingType;

	public abstract void runRule(T paramSet) throws Exception;
}
