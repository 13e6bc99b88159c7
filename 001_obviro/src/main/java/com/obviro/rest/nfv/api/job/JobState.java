/*
 * Plain enum of states shared by a job and its monitored steps, with no stored integer value.
 */
package com.obviro.rest.nfv.api.job;

/**
 * The state of a job or of one monitored step of it.
 */
public enum JobState
{
	NOT_STARTED,
	QUEUED,
	RUNNING,
	COMPLETED,
	ERROR,
	TIMEOUT,
	CANCELED,
	SKIPPED;
}
