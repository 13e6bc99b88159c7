/* Stand-in for the platform's REST performance domain: a polled value as JSON {"attribute": ..., "data": ...}. */
package com.obviro.rest.performance.domain;

import com.obviro.rest.performance.api.RestPollingValue;

public class RestPollingValueImpl implements RestPollingValue {
	private String attribute;
	private String data;

	@Override
	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	@Override
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
