/*
 * Stand-in for the platform's REST performance API: polling results posted for a target, with the
 * time they were polled (ISO 8601 text) and the polled values.
 */
package com.obviro.rest.performance.api;

import java.util.List;

public interface RestPollingResult {
	String getTarget();

	String getPolledTime();

	List<? extends RestPollingValue> getPollingValues();
}
