/*
 * Extends the network-service lifecycle event with a VNF forwarding graph, so handlers receive the
 * graph alongside the service record and the common event fields.
 */
package com.obviro.nfv.lifecycle.api;

import com.obviro.rest.nfv.api.record.VnfForwardingGraph;

public class GraphLifecycleEvent extends NetworkServiceLifecycleEvent {

	private static final long serialVersionUID = -1644047920174231822L;
	private VnfForwardingGraph vnfForwardingGraph;

	public VnfForwardingGraph getVnfForwardingGraph() {
		return vnfForwardingGraph;
	}

	public void setVnfForwardingGraph(VnfForwardingGraph vnfForwardingGraph) {
		this.vnfForwardingGraph = vnfForwardingGraph;
	}

}
