/* Stand-in for the platform's REST performance API: one polled value, the attribute and its data as text. */
package com.obviro.rest.performance.api;

public interface RestPollingValue {
	String getAttribute();

	String getData();
}
