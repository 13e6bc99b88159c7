/* Stand-in for the platform's runtime: the parameter set of a rule; it names the rule that runs it. */
package com.obviro.runtime;

public interface IOWEvent extends IOWBaseBean {
	String get_OW_RuleName();

	void set_OW_RuleName(String ruleName);
}
