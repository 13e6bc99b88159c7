/* Stand-in for the platform's performance data: a polling result ready to be committed, with its subscription and attribute IDs. */
package com.obviro.broadscope.pmi.polling;

import java.util.Map;

public interface IPollingSessionResult {
	String getSubscriptionOID();

	/** The polled target's key; for a monitor, its equipment state OID. */
	String getTargetKey();

	long getTimestamp();

	boolean isAvailable();

	/** The values by attribute name, in the order polled. */
	Map<String, Object> getValues();

	/** The subscription's ID of the attribute, or null. */
	Integer getAttributeID(String attribute);
}
