/*
 * Declares a runnable monitor for one lifecycle event of a VNF that watches a list of job-state
 * listeners. Its setters return the monitor itself for chaining. It exposes the resulting job
 * state and message, can report whether a given job id is running, and can be stopped.
 */
package com.obviro.nfv.lifecycle.notification.interfaces;

import com.obviro.nfv.lifecycle.interfaces.IJobStateMonitor;
import com.obviro.rest.nfv.api.job.JobState;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

import java.util.List;

public interface ILifecycleProcessMonitor extends Runnable {

	public ILifecycleProcessMonitor addJobListener(IJobStateMonitor monitor);
	
	public ILifecycleProcessMonitor vnf(String vnfId);
	
	public ILifecycleProcessMonitor name(String name);
	
	public ILifecycleProcessMonitor event(LifecycleEventType type);

	public ILifecycleProcessMonitor duration(int value);

	public ILifecycleProcessMonitor interval(int durationInSec);
	
	public String getVnfOid();
	
	public LifecycleEventType getEventType();
	
	public JobState getJobState();
		
	public List<IJobStateMonitor> getJobListeners();
	
	public String getMessage();
	
	public boolean hasJobRunning(String jobId);
	
	public void stop();
}
