/*
 * Builds a lifecycle event for a service link by oid and type, and executes it as a job.
 */
package com.obviro.nfv.lifecycle.interfaces;

import com.obviro.nfv.lifecycle.api.ServiceLinkLifecycleEvent;
import com.obviro.rest.domain.JobResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public interface IServiceLinkLifecycleManager
{
	public ServiceLinkLifecycleEvent getLifecycleEvent(String linkOid, LifecycleEventType eventType);
	public JobResponse executeLifecycleEvent(ServiceLinkLifecycleEvent event) throws Exception;
}
