/* Stand-in for the platform's monitors: the parameters of the rules that process a batch of polling results (property "ResultBatch"). */
package com.obviro.broadscope.monitor;

import com.obviro.runtime.AbstractEvent;

public class MonitorPollingResultCommitParams extends AbstractEvent {
	private static final long serialVersionUID = 1L;

	public static final String RESULT_BATCH = "ResultBatch";
}
