/*
 * Forwarding-graph lifecycle contract: whole-service instantiate and terminate from a service
 * event, per-graph instantiateGraph and terminateGraph from a graph event, and a builder for a
 * service's graph event. Boolean results report success.
 */
package com.obviro.nfv.lifecycle.interfaces;

import com.obviro.nfv.lifecycle.api.GraphLifecycleEvent;
import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public interface IVnfForwardingGraphLifecycleManager
{
	public GraphLifecycleEvent getGraphLifecycleEvent(String serviceOid, LifecycleEventType eventType);
    public boolean instantiate(NetworkServiceLifecycleEvent event) throws Exception;
    public boolean terminate(NetworkServiceLifecycleEvent event) throws Exception;
    public boolean instantiateGraph(GraphLifecycleEvent event) throws Exception;
    public boolean terminateGraph(GraphLifecycleEvent event) throws Exception;
}
