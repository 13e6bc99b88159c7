/* Stand-in for the platform's polling engine: finds polling subscriptions. */
package com.obviro.polling;

import oware.polling.PollingSubscription;

public interface IPollingSubscriptionDAO {
	/** The subscription with the OID, or null. */
	PollingSubscription getSubscription(String subscriptionOID);
}
