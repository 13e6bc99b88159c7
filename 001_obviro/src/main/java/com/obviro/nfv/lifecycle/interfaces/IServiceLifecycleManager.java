/*
 * Service-level lifecycle entry point. It checks whether an event type is allowed for a service
 * within a job, stages a service from instantiation parameters, builds and executes lifecycle
 * events, and handles terminate, delete and scale in or out. Staging returns an entity response;
 * the other operations return job responses.
 */
package com.obviro.nfv.lifecycle.interfaces;

import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.domain.JobResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.NetworkServiceInstantiationParams;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;

public interface IServiceLifecycleManager
{
    public boolean isValidOperation(NetworkServiceRecord service, LifecycleEventType eventType, String jobId);
    public EntityResponse stage(NetworkServiceInstantiationParams params, String jobId) throws Exception;
	public JobResponse terminate(NetworkServiceLifecycleEvent event) throws Exception;
    public JobResponse delete(String tenantOid, String serviceOid) throws Exception;
	public JobResponse scaleIn(NetworkServiceLifecycleEvent event) throws Exception;
	public JobResponse scaleOut(NetworkServiceLifecycleEvent event) throws Exception;
	/**
	 * Builds a service event with caller-supplied event data.
	 */
	public NetworkServiceLifecycleEvent getLifecycleEvent(String serviceOid, LifecycleEventType eventType, IInvObject70 eventData);
	/**
	 * Overload that builds the event without supplying event data.
	 */
	public NetworkServiceLifecycleEvent getLifecycleEvent(String serviceOid, LifecycleEventType eventType);
	public JobResponse executeLifecycleEvent(NetworkServiceLifecycleEvent event) throws Exception;
}
