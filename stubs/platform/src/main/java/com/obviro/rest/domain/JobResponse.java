/*
 * Stand-in for the platform's REST domain: the answer of an operation that runs under a job: the
 * job id, whether it succeeded, its results text, and "RUNNING" as status while it still runs.
 */
package com.obviro.rest.domain;

import java.io.Serializable;

public class JobResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String jobId;
	private boolean success;
	private String results;
	private String status;

	/** The answer for a job that was started and runs on: success so far, status "RUNNING". */
	public static JobResponse createRunningResponse(String jobId) {
		JobResponse r = new JobResponse();
		r.setJobId(jobId);
		r.setSuccess(true);
		r.setStatus("RUNNING");
		return r;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
