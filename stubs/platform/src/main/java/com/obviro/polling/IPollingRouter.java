/* Stand-in for the platform's polling engine: splits a subscription's targets among server partitions. */
package com.obviro.polling;

import com.obviro.common.exception.OWUserException;

import java.util.Collection;
import java.util.Map;

import oware.polling.PollingSubscription;

public interface IPollingRouter {
	/** The targets to poll in each partition, by partition name. */
	Map<String, Collection<IPollingTarget>> assignTargets(PollingSubscription subscription,
			Collection<IPollingTarget> targets) throws OWUserException;
}
