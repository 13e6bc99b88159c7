/* Stand-in for the platform's polling engine: finds the polling subscriptions of the stored monitors. */
package com.obviro.polling;

import com.obviro.broadscope.monitor.Monitor;
import com.obviro.broadscope.monitor.MonitorMgr;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.persistence.hibernate.PersistenceContext;
import com.obviro.core.persistence.hibernate.PersistenceService;

import org.hibernate.criterion.Restrictions;

import oware.polling.PollingSubscription;

public class PollingSubscriptionDAO implements IPollingSubscriptionDAO {
	/** The client is not needed by the stand-in, which reads the store directly. */
	public PollingSubscriptionDAO(IOWBOMClient bom) {
	}

	@Override
	public PollingSubscription getSubscription(String subscriptionOID) {
		Monitor monitor = findMonitor(subscriptionOID);
		return monitor == null ? null : MonitorMgr.subscriptionOf(monitor);
	}

	/** The stored monitor polled with the subscription, or null. */
	public static Monitor findMonitor(String subscriptionOID) {
		PersistenceContext context = new PersistenceContext();
		try {
			return (Monitor) new PersistenceService().getSession().createCriteria(Monitor.class)
					.add(Restrictions.eq("SubscriptionOID", subscriptionOID)).uniqueResult();
		} finally {
			context.close();
		}
	}
}
