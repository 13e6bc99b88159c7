/* Stand-in for the platform's polling engine: what one poll of one target found. */
package com.obviro.polling;

import java.util.Map;

public interface IPollingResult {
	IPollingTarget getTarget();

	/** When the target was polled, in milliseconds since the epoch. */
	long getTimestamp();

	/** A result is unavailable until marked available. */
	boolean isAvailable();

	void setAvailable();

	/** A value given again for the same attribute replaces the earlier one. */
	void addAttributeValue(String attribute, Object value);

	Map<String, Object> getAttributeValues();
}
