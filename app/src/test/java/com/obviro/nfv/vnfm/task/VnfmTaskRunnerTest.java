/*
 * Runs two VNF Manager tasks by task id against a freshly deployed VNF and checks the VNF and VDU
 * statuses they leave behind. The vnf helper re-reads the record over REST on every call, so each
 * assertion sees the current state rather than the snapshot taken at deploy time in d.vnf.
 */
package com.obviro.nfv.vnfm.task;

import static com.obviro.nfv.lifecycle.DeployedServiceSupport.ok;
import static com.obviro.host.TestProgram.runTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.obviro.core.job.Job;
import com.obviro.host.TestProgram;
import com.obviro.nfv.lifecycle.DeployedServiceSupport;
import com.obviro.nfv.lifecycle.DeployedServiceSupport.Deployed;

/**
 * The VNF Manager's tasks, started by task id through the platform's task manager: VNF
 * discovery on a VIM and the simple heal of a VNF.
 */
public class VnfmTaskRunnerTest {

	private static JsonNode vnf(Deployed d) throws Exception {
		return ok(TestProgram.get("/nfv/vnf/" + d.vnfOid()));
	}

	@Test
	public void discoveryMarksTheMachinesTheVimNoLongerReportsOffline() throws Exception {
		Deployed d = DeployedServiceSupport.deployVnf(true);
		// The simulated VIM reports no machines in its namespaces, so the machines of the VNF
		// deployed on it are not found there.
		Job job = runTask("VnfDiscoveryRunner", d.vimOid,
				Collections.<String, Object>singletonMap("TASKDEF-1458945038514_Select-All-Namespaces", Boolean.TRUE));
		// Discovery targets the VIM's oid, not the VNF's. With Select-All-Namespaces set to true
		// it still succeeds, and it reports each machine it cannot find as taken offline.
		assertEquals(job.toString(), Job.State.SUCCEEDED, job.getState());
		assertTrue(job.getMessages().toString(), job.getMessages().toString().contains("is taken offline"));
		for (JsonNode vdu : vnf(d).get("vdu_records"))
			assertEquals("OFFLINE", vdu.get("status").asText());
		assertEquals("OFFLINE", vnf(d).get("status").asText());
	}

	@Test
	public void healReturnsTheMachinesToNormal() throws Exception {
		Deployed d = DeployedServiceSupport.deployVnf(true);
		String vm = d.vnf.get("vdu_records").get(0).get("virtual_machine_id").asText();
		// A STOPPED notification for one machine is enough to make the whole VNF DEGRADED, which
		// gives the heal something to restore.
		ok(TestProgram.post("/nfv/notification/vdu", "{\"virtualMachineId\":\"" + vm + "\",\"status\":\"STOPPED\"}"));
		assertEquals("DEGRADED", vnf(d).get("status").asText());

		Job heal = runTask("SimpleHealRunner", d.vnfOid(), null);
		assertEquals(heal.toString(), Job.State.SUCCEEDED, heal.getState());
		for (JsonNode vdu : vnf(d).get("vdu_records"))
			assertEquals("NORMAL", vdu.get("status").asText());
		assertEquals("NORMAL", vnf(d).get("status").asText());

		// A VNF record id that has no record fails the heal as a job state; runTask does not
		// throw.
		assertEquals(Job.State.FAILED, runTask("SimpleHealRunner", "NFV-VnfRecord::none", null).getState());
	}
}
