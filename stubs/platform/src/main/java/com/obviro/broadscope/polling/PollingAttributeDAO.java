/* Stand-in for the platform's performance data: the IDs of the attributes of a polling subscription. */
package com.obviro.broadscope.polling;

import com.obviro.broadscope.monitor.Monitor;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.polling.PollingSubscriptionDAO;

import java.util.Map;

public class PollingAttributeDAO {
	/** The client is not needed by the stand-in, which reads the store directly. */
	public PollingAttributeDAO(IOWBOMClient bom) {
	}

	/** The attribute IDs by attribute name, or null for an unknown subscription. */
	public Map<String, Integer> getAttributeIDMap(String subscriptionOID) {
		Monitor monitor = PollingSubscriptionDAO.findMonitor(subscriptionOID);
		return monitor == null ? null : monitor.getAttributeIDs();
	}
}
