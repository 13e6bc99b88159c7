/*
 * Read-only view of one job's progress: its name, state and message, plus server, VDU and VNF ids.
 */
package com.obviro.nfv.lifecycle.interfaces;

import com.obviro.rest.nfv.api.job.JobState;

public interface IJobStateMonitor
{
	public String getName();
	public String getServerId();
	public String getVduId();
	public String getVnfId();
	public JobState getState();
	public String getMessage();
}
