/* Stand-in for the platform's polling engine: creates the result of polling a target. */
package com.obviro.polling;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PollingResultFactory {
	private PollingResultFactory() {
	}

	/** A result polled now. */
	public static IPollingResult createResult(IPollingTarget target) {
		return createResult(target, System.currentTimeMillis());
	}

	public static IPollingResult createResult(IPollingTarget target, long timestamp) {
		return new Result(target, timestamp);
	}

	private static final class Result implements IPollingResult {
		private final IPollingTarget target;
		private final long timestamp;
		private boolean available;
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		Result(IPollingTarget target, long timestamp) {
			this.target = target;
			this.timestamp = timestamp;
		}

		@Override
		public IPollingTarget getTarget() {
			return target;
		}

		@Override
		public long getTimestamp() {
			return timestamp;
		}

		@Override
		public boolean isAvailable() {
			return available;
		}

		@Override
		public void setAvailable() {
			available = true;
		}

		@Override
		public synchronized void addAttributeValue(String attribute, Object value) {
			values.put(attribute, value);
		}

		@Override
		public synchronized Map<String, Object> getAttributeValues() {
			return Collections.unmodifiableMap(new LinkedHashMap<String, Object>(values));
		}

		@Override
		public String toString() {
			return "PollingResult[" + target + " at " + timestamp + (available ? " available " : " unavailable ") + values + "]";
		}
	}
}
