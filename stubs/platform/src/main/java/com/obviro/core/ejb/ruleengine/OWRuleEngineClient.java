/*
 * Stand-in for the platform's rule engine: runs the rule a parameter set names (its rule name is
 * the rule's class name) on the parameter set, synchronously, in the calling thread.
 */
package com.obviro.core.ejb.ruleengine;

import com.obviro.common.binder.Factory;
import com.obviro.runtime.AbstractRule;
import com.obviro.runtime.IOWEvent;

public class OWRuleEngineClient {
	private final String partition;

	/** A client of the engine of the given partition (the stand-in has one engine for all). */
	public OWRuleEngineClient(String partition) {
		this.partition = partition;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void callRule(IOWEvent params) throws OWRuleEngineException {
		String ruleName = params.get_OW_RuleName();
		AbstractRule rule;
		try {
			rule = (AbstractRule) Factory.getInstance(Class.forName(ruleName));
		} catch (Exception e) {
			throw new OWRuleEngineException("No rule " + ruleName + " in partition " + partition, e);
		}
		try {
			rule.runRule(params);
		} catch (Exception e) {
			throw new OWRuleEngineException("Rule " + ruleName + " failed: " + e.getMessage(), e);
		}
	}
}
