/*
 * Checks the forwarding-graph runners by reading the in-memory GRAPHS map of
 * SdnForwardingGraphPeer, which holds what the controller has deployed, keyed by graph oid. Each
 * test deploys a network service through DeployedServiceSupport and aims the runners at its
 * record's oid. The second test depends on its order: the single-graph undeploy is tried before
 * any deploy, the deploys are repeated while the graph is held, and the last undeploy empties the
 * map again.
 */
package com.obviro.nfv.task.graph;

import static com.obviro.host.TestProgram.runTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import com.obviro.core.job.Job;
import com.obviro.nfv.lifecycle.DeployedServiceSupport;
import com.obviro.nfv.lifecycle.DeployedServiceSupport.Deployed;
import com.obviro.peers.sdn.SdnForwardingGraphPeer;

/**
 * The forwarding graph of a deployed network service is deployed and undeployed on the SDN
 * controller of its vendor ("sample-sdn-provider") by the graph runners, started by task id through
 * the platform's task manager with the service as target.
 */
public class VnfForwardingGraphRunnerTest {
	/**
	 * User-data key naming the graph that the single-graph runners act on.
	 */
	private static final String GRAPH_NAME = "TASKDEF-1448404982818_Vnf-Forwarding-Graph";

	@Test
	public void graphsOfADeployedServiceAreDeployedAndUndeployed() throws Exception {
		Deployed ns = DeployedServiceSupport.deploy(false);
		// Only the first graph's oid is tracked, because membership in GRAPHS is checked by graph
		// oid.
		String graphOid = ns.nsr.get("vnf_forwarding_graphs").get(0).get("oid").asText();

		Job deploy = runTask("VnfForwardingGraphDeployRunner", ns.nsrOid(), null);
		assertEquals(deploy.toString(), Job.State.SUCCEEDED, deploy.getState());
		assertTrue(SdnForwardingGraphPeer.GRAPHS.containsKey(graphOid));

		Job undeploy = runTask("VnfForwardingGraphUndeployRunner", ns.nsrOid(), null);
		assertEquals(undeploy.toString(), Job.State.SUCCEEDED, undeploy.getState());
		assertFalse(SdnForwardingGraphPeer.GRAPHS.containsKey(graphOid));
	}

	@Test
	public void oneGraphIsChosenByNameAndTheControllerRefusesRepeats() throws Exception {
		Deployed ns = DeployedServiceSupport.deploy(false);
		String graphOid = ns.nsr.get("vnf_forwarding_graphs").get(0).get("oid").asText();
		// Picks the service's graph by ns.graphName for the single-graph runners.
		Map<String, Object> chosen = Collections.<String, Object>singletonMap(GRAPH_NAME, ns.graphName);

		// Undeploying a graph the controller does not hold fails.
		assertEquals(Job.State.FAILED, runTask("SingleGraphUndeployRunner", ns.nsrOid(), chosen).getState());
		assertEquals(Job.State.SUCCEEDED, runTask("SingleGraphDeployRunner", ns.nsrOid(), chosen).getState());
		assertTrue(SdnForwardingGraphPeer.GRAPHS.containsKey(graphOid));
		// The graph is deployed already, so a second deploy fails, of the one graph or of all.
		assertEquals(Job.State.FAILED, runTask("SingleGraphDeployRunner", ns.nsrOid(), chosen).getState());
		// The all-graphs deploy also fails while the graph is held, because the peer's
		// putIfAbsent-based instantiate answers false for an oid it already has.
		assertEquals(Job.State.FAILED, runTask("VnfForwardingGraphDeployRunner", ns.nsrOid(), null).getState());
		// A name the service has no graph of chooses nothing to deploy.
		Map<String, Object> unknown = Collections.<String, Object>singletonMap(GRAPH_NAME, "no-such-graph");
		assertEquals(Job.State.FAILED, runTask("SingleGraphDeployRunner", ns.nsrOid(), unknown).getState());

		assertEquals(Job.State.SUCCEEDED, runTask("SingleGraphUndeployRunner", ns.nsrOid(), chosen).getState());
		assertFalse(SdnForwardingGraphPeer.GRAPHS.containsKey(graphOid));
	}
}
