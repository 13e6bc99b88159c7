/* Stand-in for the platform's polling engine: finds the polling subscriptions of the stored monitors. */
package com.obviro.polling;

import com.obviro.broadscope.monitor.Monitor;
import com.obviro.broadscope.monitor.MonitorMgr;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.host.Platform;

import org.hibernate.Session;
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
		try (Session session = Platform.getSessionFactory().openSession()) {
			return (Monitor) session.createCriteria(Monitor.class).add(Restrictions.eq("SubscriptionOID", subscriptionOID))
					.uniqueResult();
		}
	}
}
