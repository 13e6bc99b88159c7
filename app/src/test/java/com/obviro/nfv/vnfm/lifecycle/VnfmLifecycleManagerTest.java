/*
 * Deploys a VNF through DeployedServiceSupport.deployVnf and checks that the VNF and every VDU
 * record are NORMAL with a machine id. It then terminates the VNF over REST and checks that all
 * records turn OFFLINE with their machine ids cleared.
 */
package com.obviro.nfv.vnfm.lifecycle;

import static com.obviro.nfv.lifecycle.DeployedServiceSupport.ok;
import static com.obviro.nfv.lifecycle.DeployedServiceSupport.waitForJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.obviro.core.job.Job;
import com.obviro.host.TestProgram;
import com.obviro.nfv.lifecycle.DeployedServiceSupport;
import com.obviro.nfv.lifecycle.DeployedServiceSupport.Deployed;

/**
 * A VNF whose VNFD's INSTANTIATE and TERMINATE tasks use the VNFM provider is deployed and
 * terminated over /nfv/vnf by the VNF Manager of part 002, which has the machines of its VDUs run
 * by the VDU broker of the VNFD's vendor ("Sample Vendor", a stand-in).
 */
public class VnfmLifecycleManagerTest {

	@Test
	public void vnfIsInstantiatedAndTerminatedThroughTheVnfm() throws Exception {
		Deployed d = DeployedServiceSupport.deployVnf(true);
		assertEquals("NORMAL", d.vnf.get("status").asText());
		for (JsonNode vdu : d.vnf.get("vdu_records")) {
			assertEquals("NORMAL", vdu.get("status").asText());
			// isNull is true only for a JSON null, so each VDU must have been given a machine.
			assertFalse(vdu.get("virtual_machine_id").isNull());
		}

		// The terminate call answers with a job that waitForJob follows to its end, so the record
		// read next reflects the finished termination.
		Job terminate = waitForJob(ok(TestProgram.put("/nfv/vnf/" + d.vnfOid() + "/terminate", "{}")));
		assertEquals(terminate.toString(), Job.State.SUCCEEDED, terminate.getState());
		JsonNode vnf = ok(TestProgram.get("/nfv/vnf/" + d.vnfOid()));
		assertEquals("OFFLINE", vnf.get("status").asText());
		for (JsonNode vdu : vnf.get("vdu_records")) {
			assertEquals("OFFLINE", vdu.get("status").asText());
			assertTrue(vdu.get("virtual_machine_id").isNull());
		}
	}
}
