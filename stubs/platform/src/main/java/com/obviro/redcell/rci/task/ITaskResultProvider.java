/* Stand-in for the platform's task service: a runnable task that reports a result per target. */
package com.obviro.redcell.rci.task;

import java.util.Map;

import com.obviro.redcell.interfaces.common.action.dto.ActionExecResult;

public interface ITaskResultProvider {
	/** Results by target oid, or null when there are none. */
	Map<String, ActionExecResult> provideResults();
}
