/* Stand-in for the platform's REST audit API: one audit record of an object. */
package com.obviro.rest.audit.api;

public interface Audit {
	/** What was done, e.g. "NFV:907". */
	String getAction();

	/** The job it was done under, or null. */
	String getJobId();
}
