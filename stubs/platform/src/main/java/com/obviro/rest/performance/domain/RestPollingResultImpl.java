/*
 * Stand-in for the platform's REST performance domain: polling results as JSON
 * {"target": ..., "polledTime": ..., "pollingValues": [{"attribute": ..., "data": ...}]}.
 */
package com.obviro.rest.performance.domain;

import java.util.ArrayList;
import java.util.List;

import com.obviro.rest.performance.api.RestPollingResult;

public class RestPollingResultImpl implements RestPollingResult {
	private String target;
	private String polledTime;
	private List<RestPollingValueImpl> pollingValues = new ArrayList<RestPollingValueImpl>();

	@Override
	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public String getPolledTime() {
		return polledTime;
	}

	public void setPolledTime(String polledTime) {
		this.polledTime = polledTime;
	}

	@Override
	public List<RestPollingValueImpl> getPollingValues() {
		return pollingValues;
	}

	public void setPollingValues(List<RestPollingValueImpl> pollingValues) {
		this.pollingValues = pollingValues;
	}

	@Override
	public String toString() {
		return "RestPollingResult[target=" + target + ", polledTime=" + polledTime + ", values=" + (pollingValues == null ? 0 : pollingValues.size()) + "]";
	}
}
