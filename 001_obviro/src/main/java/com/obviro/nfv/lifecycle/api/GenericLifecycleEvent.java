/*
 * Holds the data shared by every lifecycle event: the descriptor oid, event type, lifecycle task,
 * attached inventory data and job id. The class is abstract and its accessors are final, so
 * subclasses add their own record fields but cannot change how these common fields are read or
 * written. Because the class is Serializable, every field's runtime value must also be
 * serializable for an event to serialize.
 */
package com.obviro.nfv.lifecycle.api;

import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;

import java.io.Serializable;

/**
 * Base class for all lifecycle events.
 */
public abstract class GenericLifecycleEvent implements Serializable {

	private String descriptorOid;
	private LifecycleEventType eventType;
	private LifecycleTask lifecycleTask;
	private IInvObject70 eventData;
	/**
	 * VduLifecycleEvent.from and VnfLifecycleEvent.copy carry this over, so derived events report
	 * against the same job.
	 */
	private String jobId;

	public final String getDescriptorOid() {
		return descriptorOid;
	}

	public final LifecycleEventType getEventType() {
		return eventType;
	}

	public final IInvObject70 getEventData() {
		return eventData;
	}

	public final LifecycleTask getLifecycleTask() {
		return lifecycleTask;
	}

	public final String getJobId() {
		return jobId;
	}

	public final void setDescriptorOid(String descriptorOid) {
		this.descriptorOid = descriptorOid;
	}

	public final void setEventType(LifecycleEventType eventType) {
		this.eventType = eventType;
	}

	public final void setLifecycleTask(LifecycleTask lifecycleTask) {
		this.lifecycleTask = lifecycleTask;
	}

	public final void setEventData(IInvObject70 eventData) {
		this.eventData = eventData;
	}

	public final void setJobId(String jobId) {
		this.jobId = jobId;
	}
}
