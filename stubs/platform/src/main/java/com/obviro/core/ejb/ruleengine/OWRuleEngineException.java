/* Stand-in for the platform's rule engine: a rule could not be run or failed. */
package com.obviro.core.ejb.ruleengine;

public class OWRuleEngineException extends Exception {
	private static final long serialVersionUID = 1L;

	public OWRuleEngineException(String message, Throwable cause) {
		super(message, cause);
	}
}
