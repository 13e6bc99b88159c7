/*
 * Runs forwarding-graph lifecycle work for a network service. The service-level instantiate and
 * terminate methods walk every graph of the service, wrap each one in a per-graph event copied
 * from the service event, and hand it to an agent that Factory picks by the graph's vendor. After
 * agent work, the SDN controllers bound to the VIMs the graphs use are resynced, and resync
 * failures per VIM are dropped. The class holds no state of its own: every collaborator is looked
 * up from Factory on each call. Only instantiate saves the service record afterwards.
 */
package com.obviro.nfv.lifecycle.graph;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.forwardinggraph.api.IVnfDataUtility;
import com.obviro.nfv.lifecycle.api.GraphLifecycleEvent;
import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.IVnfForwardingGraphLifecycleManager;
import com.obviro.nfv.record.interfaces.INetworkServiceRecordManager;
import com.obviro.nfv.sdn.interfaces.ISdnControllerInstanceManager;
import com.obviro.nfv.sdn.interfaces.ISdnControllerProvider;
import com.obviro.nfv.sdn.interfaces.ISdnForwardingGraphAgent;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;
import com.obviro.rest.nfv.api.sdn.SdnController;
import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.log4j.Logger;

public class VnfForwardingGraphLifecycleManager implements IVnfForwardingGraphLifecycleManager
{
	private static Logger log4j = Logger.getLogger( VnfForwardingGraphLifecycleManager.class);

	public VnfForwardingGraphLifecycleManager()
	{
	}


	/**
	 * Builds a service-wide event with no graph set, using the service's descriptor id. Event data
	 * is filled only if an engine exists for GraphLifecycleEvent. Any failure while getting that
	 * data is logged, and the event is still returned without data.
	 */
	@Override
	public GraphLifecycleEvent getGraphLifecycleEvent(String serviceOid, LifecycleEventType eventType)
	{
		INetworkServiceRecordManager serviceMgr = (INetworkServiceRecordManager)Factory.getInstance(INetworkServiceRecordManager.class);
		NetworkServiceRecord service = serviceMgr.getRecord(serviceOid);
		GraphLifecycleEvent event = new GraphLifecycleEvent();
		event.setEventType(eventType);
		event.setDescriptorOid(service.getDescriptorId());
		event.setNetworkServiceRecord(service);
		try
		{
			@SuppressWarnings("unchecked")
			ILifecycleEventEngine<GraphLifecycleEvent> engine = ((ILifecycleEventEngine<GraphLifecycleEvent>) Factory.getInstance(ILifecycleEventEngine.class,new Object[]{event.getClass()}));
			if (engine != null)
			{
				IInvObject70 userData = engine.getDataObject(event);
				event.setEventData(userData);
			}
		}
		catch(Exception e)
		{
			log4j.warn("Could not obtain schema/generate lifecycle event for network service:",e);
		}
		return event;
	}


	/**
	 * Every graph is attempted even after one fails; the result is true only if all succeed, for
	 * example results true, false, true give false. A null graph set still triggers resync and
	 * save and returns true. An exception from a graph skips the resync and the save.
	 */
	@Override
	public boolean instantiate(NetworkServiceLifecycleEvent event) throws Exception
	{
		NetworkServiceRecord service = event.getNetworkServiceRecord();
		Set<? extends VnfForwardingGraph> graphs = service.getVnfForwardingGraphs();

		boolean success = true;

		if (graphs != null)
		{
			for (VnfForwardingGraph g : graphs)
			{
				GraphLifecycleEvent ge = getGraphEvent(event, g);
				boolean result = this.instantiateGraph(ge);
				if (!result) success = false;
			}
		}

		// Resyncs controllers across the VIMs of all graphs, on top of the per-graph resyncs done
		// inside instantiateGraph.
		resyncSdn(event);
		INetworkServiceRecordManager nsrm = (INetworkServiceRecordManager)Factory.getInstance(INetworkServiceRecordManager.class);
		nsrm.saveService(service);

		return success;
	}


	/**
	 * Follows the same per-graph loop and success rule as instantiate, but does not save the
	 * service record.
	 */
	@Override
	public boolean terminate(NetworkServiceLifecycleEvent event) throws Exception
	{
		NetworkServiceRecord service = event.getNetworkServiceRecord();
		Set<? extends VnfForwardingGraph> graphs = service.getVnfForwardingGraphs();

		boolean success = true;

		if (graphs != null)
		{
			for (VnfForwardingGraph g : graphs)
			{
				GraphLifecycleEvent ge = getGraphEvent(event, g);
				boolean result = this.terminateGraph(ge);
				if (!result) success = false;
			}
		}

		resyncSdn(event);

		return success;
	}


	/**
	 * When no agent is registered for the vendor, this returns false with no resync; otherwise the
	 * agent's result is returned after resyncing this graph's VIMs.
	 */
	@Override
	public boolean instantiateGraph(GraphLifecycleEvent event) throws Exception
	{
		VnfForwardingGraph graph = event.getVnfForwardingGraph();
		String vendor = graph.getVendor();
		ISdnForwardingGraphAgent agent = ((ISdnForwardingGraphAgent)Factory.getInstance(ISdnForwardingGraphAgent.class,new Object[]{vendor}));
		if (agent != null)
		{
			boolean success = agent.instantiate(event);
			resyncSdn(event);
			return success;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Mirrors instantiateGraph, but calls the agent's terminate.
	 */
	@Override
	public boolean terminateGraph(GraphLifecycleEvent event) throws Exception
	{
		VnfForwardingGraph graph = event.getVnfForwardingGraph();
		String vendor = graph.getVendor();
		ISdnForwardingGraphAgent agent = ((ISdnForwardingGraphAgent)Factory.getInstance(ISdnForwardingGraphAgent.class,new Object[]{vendor}));
		if (agent != null)
		{
			boolean success = agent.terminate(event);
			resyncSdn(event);
			return success;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Copies the job id, event data and type from the service event. Unlike
	 * getGraphLifecycleEvent, the descriptor id comes from the graph rather than the service.
	 */
	private GraphLifecycleEvent getGraphEvent(NetworkServiceLifecycleEvent event, VnfForwardingGraph graph)
	{
		GraphLifecycleEvent ge = new GraphLifecycleEvent();
		ge.setNetworkServiceRecord(event.getNetworkServiceRecord());
		ge.setJobId(event.getJobId());
		ge.setEventData(event.getEventData());
		ge.setEventType(event.getEventType());
		ge.setVnfForwardingGraph(graph);
		ge.setDescriptorOid(graph.getDescriptorId());
		return ge;
	}


	/**
	 * Resyncs the controllers for one graph's VIMs. The HashSet removes duplicate VIMs as defined
	 * by VIM equality. VIMs with no controller are skipped. An exception on one VIM is swallowed
	 * so the rest still resync, but failures in the utility or manager lookup propagate.
	 */
	private void resyncSdn(GraphLifecycleEvent event)
	{
		NetworkServiceRecord service = event.getNetworkServiceRecord();
		VnfForwardingGraph graph = event.getVnfForwardingGraph();
		IVnfDataUtility vnfUtil = ((IVnfDataUtility)Factory.getInstance(IVnfDataUtility.class));
		Set<VIM> vimSet = Sets.newHashSet(vnfUtil.getVimList(service,graph));

		ISdnControllerInstanceManager sdnMgr = ((ISdnControllerInstanceManager)Factory.getInstance(ISdnControllerInstanceManager.class));
		for (VIM vim : vimSet)
		{
			try
			{
				SdnController sdn = sdnMgr.getByVim(vim);
				if (sdn != null)
				{
					ISdnControllerProvider sdnProvider =
							((ISdnControllerProvider)Factory.getInstance(ISdnControllerProvider.class,new Object[]{sdn,event.getJobId()}));
					sdnProvider.resync(sdn);
				}
			}
			catch(Exception e)
			{
				// ignore
			}
		}
	}


	/**
	 * Takes the union of VIMs over all graphs, so a shared VIM is resynced once. For example,
	 * graph A on {v1, v2} and graph B on {v2, v3} give three resyncs: v1, v2 and v3.
	 */
	private void resyncSdn(NetworkServiceLifecycleEvent event)
	{
		NetworkServiceRecord service = event.getNetworkServiceRecord();
		IVnfDataUtility vnfUtil = ((IVnfDataUtility)Factory.getInstance(IVnfDataUtility.class));
		Set<? extends VnfForwardingGraph> graphs = service.getVnfForwardingGraphs();
		Set<VIM> vims = Sets.newHashSet();
		if (graphs != null)
		{
			for (VnfForwardingGraph g : graphs)
			{
				Set<VIM> vimSet = Sets.newHashSet(vnfUtil.getVimList(service,g));
				vims.addAll(vimSet);
			}
		}
		ISdnControllerInstanceManager sdnMgr = ((ISdnControllerInstanceManager)Factory.getInstance(ISdnControllerInstanceManager.class));
		for (VIM vim : vims)
		{
			try
			{
				SdnController sdn = sdnMgr.getByVim(vim);
				if (sdn != null)
				{
					ISdnControllerProvider sdnProvider =
							((ISdnControllerProvider)Factory.getInstance(ISdnControllerProvider.class,new Object[]{sdn,event.getJobId()}));
					sdnProvider.resync(sdn);
				}
			}
			catch(Exception e)
			{
				// ignore
			}
		}
	}


}
