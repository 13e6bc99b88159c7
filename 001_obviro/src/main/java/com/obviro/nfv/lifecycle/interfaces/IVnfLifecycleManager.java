/*
 * VNF lifecycle contract covering validity checks per event type, staging, termination, deletion,
 * and building and executing events. setJobId and setNetworkServiceMode set state that later calls
 * run under.
 */
package com.obviro.nfv.lifecycle.interfaces;

import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.domain.JobResponse;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.VnfInstantiationParams;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VnfRecord;

import java.util.List;
import java.util.Set;

public interface IVnfLifecycleManager
{
	public void setJobId(String jobId);
	public void setNetworkServiceMode(boolean mode);
    public boolean isValidOperation(VnfRecord vnf, LifecycleEventType eventType, String jobId);
	/**
	 * Stages a VNF from instantiation parameters and answers with an entity response.
	 */
	public EntityResponse stageVnf(VnfInstantiationParams params) throws Exception;
	public EntityResponse terminate(VnfLifecycleEvent event) throws Exception;
    public JobResponse deleteVnf(String vnfOid) throws Exception;
	/**
	 * Overload that stages an existing VNF record against placement constraints and a list of
	 * candidate VIMs, returning the staged record.
	 */
	public VnfRecord stageVnf(VnfRecord vnf, Set<Constraint> placementConstraints, List<VIM> vims) throws Exception;
	/**
	 * Builds a VNF event with caller-supplied event data; the overload below omits it.
	 */
	public VnfLifecycleEvent getLifecycleEvent(String vnfOid, LifecycleEventType eventType, IInvObject70 eventData);
	public VnfLifecycleEvent getLifecycleEvent(String vnfOid, LifecycleEventType eventType);
	public EntityResponse executeLifecycleEvent(VnfLifecycleEvent event) throws Exception;
}
