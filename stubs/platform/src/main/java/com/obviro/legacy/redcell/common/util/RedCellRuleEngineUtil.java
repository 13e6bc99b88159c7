/* Stand-in for the platform: runs a rule, named by its class, on a parameter set in the calling thread. */
package com.obviro.legacy.redcell.common.util;

import com.obviro.common.utility.OWUtility;
import com.obviro.runtime.AbstractRule;
import com.obviro.runtime.IOWEvent;

public final class RedCellRuleEngineUtil {
	private RedCellRuleEngineUtil() {
	}

	@SuppressWarnings("unchecked")
	public static void callRule(String ruleName, IOWEvent paramSet) throws Exception {
		paramSet.set_OW_RuleName(ruleName);
		AbstractRule<IOWEvent> rule = (AbstractRule<IOWEvent>) OWUtility.forName(ruleName).getDeclaredConstructor().newInstance();
		rule.runRule(paramSet);
	}
}
