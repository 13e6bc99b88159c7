/* Stand-in for the platform's polling engine: a worker handed its targets in batches. */
package com.obviro.polling;

import java.util.List;

public interface IPollingBatchWorker extends IPollingWorker {
	/** Polls one batch, posting each result to the session. */
	void executeWork(IPollingSession session, List<IPollingTarget> targets) throws Exception;

	/** The most targets handed to one executeWork call. */
	int getBatchSize();

	/** Told when a cycle of the subscription is skipped because the previous one is still running. */
	void registerExecutionSkip(IPollingEngine engine, String subscriptionOID, List<IPollingTarget> targets);
}
