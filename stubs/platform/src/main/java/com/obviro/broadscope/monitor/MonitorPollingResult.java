/*
 * Stand-in for the platform's monitors: a monitor's polling result ready to be committed. Each
 * value carries the subscription's ID of its attribute and, when the session's worker defines the
 * attribute, its display name and units. Given an attribute ID map, values of attributes the
 * subscription does not have are dropped.
 */
package com.obviro.broadscope.monitor;

import com.obviro.broadscope.pmi.polling.IPollingSessionResult;
import com.obviro.polling.IPollingAttributeDef;
import com.obviro.polling.IPollingResult;
import com.obviro.polling.IPollingSession;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class MonitorPollingResult implements IPollingSessionResult, Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(MonitorPollingResult.class);

	public enum Availability {
		AVAILABLE, UNAVAILABLE
	}

	private final String subscriptionOID;
	private final String targetKey;
	private final long timestamp;
	private final boolean available;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Integer> attributeIDs = new LinkedHashMap<String, Integer>();
	private final Map<String, String> displayNames = new LinkedHashMap<String, String>();
	private final Map<String, String> units = new LinkedHashMap<String, String>();

	private MonitorPollingResult(String subscriptionOID, IPollingResult result) {
		this.subscriptionOID = subscriptionOID;
		this.targetKey = result.getTarget() == null ? null : result.getTarget().getTargetKey();
		this.timestamp = result.getTimestamp();
		this.available = result.isAvailable();
	}

	public static IPollingSessionResult createResult(IPollingSession session, IPollingResult result,
			Map<String, Integer> attributeIDMap) {
		MonitorPollingResult r = new MonitorPollingResult(session.getSubscriptionOID(), result);
		for (Map.Entry<String, Object> e : result.getAttributeValues().entrySet()) {
			String name = e.getKey();
			if (attributeIDMap != null && !attributeIDMap.containsKey(name)) {
				LOG.warn("Subscription " + r.subscriptionOID + " has no attribute " + name + "; its value is dropped");
				continue;
			}
			r.values.put(name, e.getValue());
			r.attributeIDs.put(name, attributeIDMap == null ? null : attributeIDMap.get(name));
			IPollingAttributeDef def = session.getAttributeDefinition(name);
			if (def != null) {
				r.displayNames.put(name, def.getDisplayName());
				r.units.put(name, def.getUnits());
			}
		}
		return r;
	}

	@Override
	public String getSubscriptionOID() {
		return subscriptionOID;
	}

	@Override
	public String getTargetKey() {
		return targetKey;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public boolean isAvailable() {
		return available;
	}

	public Availability getAvailability() {
		return available ? Availability.AVAILABLE : Availability.UNAVAILABLE;
	}

	@Override
	public Map<String, Object> getValues() {
		return Collections.unmodifiableMap(values);
	}

	@Override
	public Integer getAttributeID(String attribute) {
		return attributeIDs.get(attribute);
	}

	/** The attribute's display name from its definition, or null. */
	public String getDisplayName(String attribute) {
		return displayNames.get(attribute);
	}

	/** The attribute's units from its definition, or null. */
	public String getUnits(String attribute) {
		return units.get(attribute);
	}

	@Override
	public String toString() {
		return "MonitorPollingResult[" + subscriptionOID + " " + targetKey + " at " + timestamp + " "
				+ getAvailability() + " " + values + "]";
	}
}
