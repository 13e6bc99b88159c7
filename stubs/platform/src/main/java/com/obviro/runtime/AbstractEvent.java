/* Stand-in for the platform's runtime: the base of rule parameter sets. */
package com.obviro.runtime;

public abstract class AbstractEvent extends OWBaseBean implements IOWEvent {
	private static final long serialVersionUID = 1L;

	private String ruleName;

	@Override
	public String get_OW_RuleName() {
		return ruleName;
	}

	@Override
	public void set_OW_RuleName(String ruleName) {
		this.ruleName = ruleName;
	}
}
