/*
 * Takes network service records through their REST lifecycle on the simulated cloud provider, and
 * each test builds its own VIM, VNFD and NSD through LifecycleTestSupport.setup. Staging posts a
 * request on the ns-1-small flavor and returns the record oid. Deploy first reads the server's own
 * deploy parameters, sends them back, and waits for the job. Failure paths use a VIM with a
 * vm-failure-rate constraint for one operation. The lock tests reach the repository directly
 * through Factory to hold or probe a record's operation lock.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.rest.impl.resource.LifecycleTestSupport.cpuUsed;
import static com.obviro.nfv.rest.impl.resource.LifecycleTestSupport.log;
import static com.obviro.nfv.rest.impl.resource.LifecycleTestSupport.ok;
import static com.obviro.nfv.rest.impl.resource.LifecycleTestSupport.record;
import static com.obviro.nfv.rest.impl.resource.LifecycleTestSupport.stageByTaskId;
import static com.obviro.nfv.rest.impl.resource.LifecycleTestSupport.unique;
import static com.obviro.nfv.rest.impl.resource.LifecycleTestSupport.waitJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.obviro.common.binder.Factory;
import com.obviro.core.job.Job;
import com.obviro.host.TestProgram;
import com.obviro.nfv.domain.model.record.INetworkServiceRepository;

/**
 * A network service from stage to delete over /nfv/nsr, the lock that refuses a second
 * operation, and the other NS runners run by their task ids.
 */
public class NetworkServiceResourceTest {

	private static String stage(LifecycleTestSupport.Setup s, String name) throws Exception {
		return stage(s, name, s.vim);
	}

	private static String stage(LifecycleTestSupport.Setup s, String name, String vim) throws Exception {
		// Each stage gets a new request_id, and the record always starts on ns-1-small, the flavor
		// that scale-out moves up from.
		return ok(TestProgram.post("/nfv/nsr/stage", "{\"request_id\":\"" + unique("req") + "\",\"name\":\"" + name
				+ "\",\"nsdIdentifier\":\"" + s.nsd + "\",\"nsdFlavor\":\"ns-1-small\",\"namespace\":\"test\","
				+ "\"vimList\":[\"" + vim + "\"]}")).get("oid").asText();
	}

	/** Stages a service on a VIM of its own whose VM operation always fails. */
	private static String stageOnAVimThatFails(LifecycleTestSupport.Setup s, String operation) throws Exception {
		// A new VIM for each call keeps the failing constraint off the VIM from setup; the
		// constraint name ends in the operation it targets, such as create or delete.
		String vim = LifecycleTestSupport.vim(",{\"name\":\"vm-failure-rate-" + operation + "\",\"value\":\"100\"}")
				.get("oid").asText();
		return stage(s, unique("ns"), vim);
	}

	private static Job deploy(String nsr) throws Exception {
		// The parameters the server proposes are sent back unchanged as the deploy body.
		String parameters = ok(TestProgram.get("/nfv/nsr/" + nsr + "/deploy/parameters")).toString();
		return waitJob(TestProgram.put("/nfv/nsr/" + nsr + "/deploy", parameters));
	}

	private static JsonNode vdus(String nsr) throws Exception {
		// Reads the VDU records of the first and only VNF record.
		return record("nsr", nsr).get("vnf_records").get(0).get("vdu_records");
	}

	@Test
	public void networkServiceFromStageToDelete() throws Exception {
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(false);
		String nsr = stage(s, unique("ns"));
		// A staged record has no VMs yet and stays OFFLINE until it is deployed.
		assertEquals("OFFLINE", record("nsr", nsr).get("status").asText());
		JsonNode parameters = ok(TestProgram.get("/nfv/nsr/" + nsr + "/deploy/parameters"));
		assertEquals("INSTANTIATE", parameters.get("eventType").asText());
		assertEquals(nsr, parameters.get("recordId").asText());

		Job job = deploy(nsr);
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		JsonNode service = record("nsr", nsr);
		assertEquals("NORMAL", service.get("status").asText());
		JsonNode vnf = service.get("vnf_records").get(0);
		assertEquals("NORMAL", vnf.get("status").asText());
		assertEquals(2, vnf.get("vdu_records").size());
		for (JsonNode vdu : vnf.get("vdu_records")) {
			assertEquals("NORMAL", vdu.get("status").asText());
			assertFalse(vdu.get("virtual_machine_id").isNull());
		}
		// The small flavor is one web VDU of 2 cpu and one db VDU of 4 cpu, so 6 cpu are in use.
		assertEquals(2 + 4, cpuUsed(s.vimName));

		// scale out to the large flavor (a second web VDU), and back in
		job = waitJob(TestProgram.post("/nfv/nsr/" + nsr + "/scale-out", null));
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		// The large flavor adds a second web VDU, giving 3 records and 2 + 2 + 4 = 8 cpu; scale-in
		// returns to 2 records and 6 cpu.
		assertEquals(3, vdus(nsr).size());
		assertEquals(2 + 2 + 4, cpuUsed(s.vimName));
		job = waitJob(TestProgram.post("/nfv/nsr/" + nsr + "/scale-in", null));
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		assertEquals(2, vdus(nsr).size());
		assertEquals(2 + 4, cpuUsed(s.vimName));
		// there is no smaller flavor
		job = waitJob(TestProgram.post("/nfv/nsr/" + nsr + "/scale-in", null));
		// The call itself is still accepted with a RUNNING job, so the refusal shows only as a
		// FAILED job and in its log.
		assertEquals(Job.State.FAILED, job.getState());
		assertTrue(log(job), log(job).contains("no smaller deployment flavor"));

		// A whole-record PUT is answered 501 instead of being applied.
		assertEquals(501, TestProgram.put("/nfv/nsr/" + nsr, record("nsr", nsr).toString()).status);

		job = waitJob(TestProgram.put("/nfv/nsr/" + nsr + "/terminate", null));
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		assertEquals("OFFLINE", record("nsr", nsr).get("status").asText());
		for (JsonNode vdu : vdus(nsr)) {
			assertEquals("OFFLINE", vdu.get("status").asText());
			assertTrue(vdu.get("virtual_machine_id").isNull());
		}
		// Terminate frees every VM, so the VIM shows no cpu in use and each VDU has a null machine
		// id.
		assertEquals(0, cpuUsed(s.vimName));

		// The VNF oid is read before the delete, so the VNF record can be shown to go with the
		// service.
		String vnfOid = vnf.get("oid").asText();
		job = waitJob(TestProgram.delete("/nfv/nsr/" + nsr));
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		assertEquals(404, TestProgram.get("/nfv/nsr/" + nsr).status);
		assertEquals(404, TestProgram.get("/nfv/vnf/" + vnfOid).status);
	}

	@Test
	public void aVmTheVimFailsToCreateFailsTheDeploy() throws Exception {
		String nsr = stageOnAVimThatFails(LifecycleTestSupport.setup(false), "create");
		Job job = deploy(nsr);
		assertEquals(Job.State.FAILED, job.getState());
		// The message comes from the failing VIM, and the service and its VNF record both end
		// FAILED, not OFFLINE.
		assertTrue(log(job), log(job).contains("Test Failed to create VM on VIM"));
		JsonNode service = record("nsr", nsr);
		assertEquals("FAILED", service.get("status").asText());
		assertEquals("FAILED", service.get("vnf_records").get(0).get("status").asText());
	}

	@Test
	public void aSecondOperationIsRefusedWhileTheRecordIsLocked() throws Exception {
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(false);
		String name = unique("ns");
		String nsr = stage(s, name);
		// a deploy that is running holds the lock of the record
		INetworkServiceRepository repo = Factory.getInstance(INetworkServiceRepository.class);
		// Taking the INSTANTIATE lock directly makes the record busy, and a second lock on the
		// same record returns false even for another operation.
		assertTrue(repo.lockRecordForOperation(nsr, "INSTANTIATE"));
		assertFalse(repo.lockRecordForOperation(nsr, "TERMINATE"));
		Job job = deploy(nsr);
		assertEquals(Job.State.FAILED, job.getState());
		// The deploy job fails with a message naming the service, the operation holding the lock
		// and when it started, and the status stays OFFLINE.
		assertTrue(log(job), log(job).contains("Network service " + name + " is busy with INSTANTIATE since"));
		assertEquals("OFFLINE", record("nsr", nsr).get("status").asText());

		// unlock answers true for the held lock, and after that the same deploy succeeds.
		assertTrue(repo.unlockRecordForOperation(nsr));
		job = deploy(nsr);
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		assertEquals("NORMAL", record("nsr", nsr).get("status").asText());
	}

	@Test
	public void aDeleteThatFailsReleasesTheLock() throws Exception {
		String nsr = stageOnAVimThatFails(LifecycleTestSupport.setup(false), "delete");
		// Deploy works on this VIM because only delete is set to fail.
		assertEquals(Job.State.SUCCEEDED, deploy(nsr).getState());
		Job job = waitJob(TestProgram.delete("/nfv/nsr/" + nsr));
		assertEquals(log(job), Job.State.FAILED, job.getState());
		// The record survives the failed delete, and a new lock can be taken on it, which shows
		// that the failed job released its lock.
		assertEquals(200, TestProgram.get("/nfv/nsr/" + nsr).status);
		assertTrue(Factory.getInstance(INetworkServiceRepository.class).lockRecordForOperation(nsr, "TERMINATE"));
	}

	@Test
	public void theOtherRunnersRunByTheirTaskIds() throws Exception {
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(false);
		String nsr = stage(s, unique("ns"));
		assertEquals(Job.State.SUCCEEDED, deploy(nsr).getState());
		// Each runner runs by task id on the deployed record with no form data, and must leave the
		// record NORMAL.
		for (String runner : new String[] { "NsrDiagnosticsRunner", "NsrHealRunner", "NsrRecoveryRunner",
				"NsrUpgradeRunner", "NsrShutdownRunner", "NsrLinkDeployRunner", "NsrDiscoveryRunner" }) {
			Job job = TestProgram.runTask(runner, nsr, null);
			assertEquals(runner + ": " + log(job), Job.State.SUCCEEDED, job.getState());
			assertEquals(runner, "NORMAL", record("nsr", nsr).get("status").asText());
		}

		// the stage runners on the NSD, and on its VNFD, which an NSD that has a record holds
		stageByTaskId("NsdStageRunner", s.nsd, "TASKDEF-NsdStage_", s.vim, "ns-1-small", "nsr");
		// Each stage runner gets its own form field prefix and a flavor name from its descriptor;
		// success is checked in the nsr or the vnf listing.
		stageByTaskId("VnfStageRunner", s.vnfd, "TASKDEF-1438633806317_", s.vim, "flavor-1-small", "vnf");
	}
}
