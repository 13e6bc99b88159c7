/*
 * Declares a manager for lifecycle process monitors: lookup by VNF record or VNF OID together with
 * an event type, starting and finishing a monitor, and stopping by VNF OID.
 */
package com.obviro.nfv.lifecycle.notification.interfaces;

import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.VnfRecord;

public interface ILifecycleProcessManager {

	public ILifecycleProcessMonitor get(VnfRecord vnf, LifecycleEventType eventType);
	
	public ILifecycleProcessMonitor get(String vnfOid, LifecycleEventType eventType);
	
	public void start(ILifecycleProcessMonitor monitor);
	
	public void finished(ILifecycleProcessMonitor monitor);
	
	public void stop(String vnfOid);
}
