/* Stand-in for the platform's polling engine: runs polling cycles of subscriptions. */
package com.obviro.polling;

import java.util.Collection;

import oware.polling.PollingSubscription;

public interface IPollingEngine {
	/**
	 * Runs one polling cycle of the subscription over the targets and returns its session, which
	 * holds the results the worker posted. While an earlier cycle of the same subscription is
	 * still running, the cycle is skipped: the worker is told and the session has no results.
	 */
	PollingSession poll(PollingSubscription subscription, Collection<IPollingTarget> targets) throws Exception;
}
