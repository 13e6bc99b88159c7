/* Stand-in for an SDN controller's forwarding-graph service: keeps the deployed graphs in memory. */
package com.obviro.peers.sdn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.obviro.nfv.lifecycle.api.GraphLifecycleEvent;
import com.obviro.nfv.sdn.interfaces.ISdnForwardingGraphAgent;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;

public class SdnForwardingGraphPeer implements ISdnForwardingGraphAgent {
	/** The graphs deployed on this controller, by graph oid. */
	public static final Map<String, VnfForwardingGraph> GRAPHS = new ConcurrentHashMap<String, VnfForwardingGraph>();

	@Override
	public boolean instantiate(GraphLifecycleEvent event) throws Exception {
		VnfForwardingGraph g = event.getVnfForwardingGraph();
		return GRAPHS.putIfAbsent(g.getOid(), g) == null;
	}

	@Override
	public boolean terminate(GraphLifecycleEvent event) throws Exception {
		return GRAPHS.remove(event.getVnfForwardingGraph().getOid()) != null;
	}

	@Override
	public boolean update(GraphLifecycleEvent event) throws Exception {
		VnfForwardingGraph g = event.getVnfForwardingGraph();
		return GRAPHS.replace(g.getOid(), g) != null;
	}
}
