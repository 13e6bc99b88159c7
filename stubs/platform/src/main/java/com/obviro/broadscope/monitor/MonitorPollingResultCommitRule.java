/* Stand-in for the platform's monitors: the rule that commits a batch of polling results to the performance data store. */
package com.obviro.broadscope.monitor;

import com.obviro.broadscope.pmi.polling.IPollingSessionResult;
import com.obviro.runtime.AbstractRule;

import java.util.List;

public class MonitorPollingResultCommitRule extends AbstractRule<MonitorPollingResultCommitParams> {
	@Override
	@SuppressWarnings("unchecked")
	public void runRule(MonitorPollingResultCommitParams params) throws Exception {
		List<IPollingSessionResult> batch = (List<IPollingSessionResult>) params
				.readProperty(MonitorPollingResultCommitParams.RESULT_BATCH);
		if (batch != null)
			for (IPollingSessionResult r : batch)
				MonitorResultStore.add(r);
	}
}
