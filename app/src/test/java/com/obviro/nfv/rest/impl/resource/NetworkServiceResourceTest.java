/*
 * Drives network service records over /nfv/nsr through stage, deploy, scale, terminate and delete,
 * on the VIM, VNFD and NSD that LifecycleTestSupport.setup registers. Each lifecycle call answers
 * a running job that waitJob blocks on, after which a test checks the job state, the job log, the
 * statuses of the records over REST and the CPU the NFVI reports in use on the VIM. Failures come
 * from VIMs carrying a vm-failure-rate constraint, and the repository's record lock is taken
 * directly to show that a busy record refuses a deploy. The stage helpers always use the
 * ns-1-small flavor and the test namespace.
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

	/**
	 * Stages on the setup's own VIM.
	 */
	private static String stage(LifecycleTestSupport.Setup s, String name) throws Exception {
		return stage(s, name, s.vim);
	}

	private static String stage(LifecycleTestSupport.Setup s, String name, String vim) throws Exception {
		// Each call sends a new request id and a single VIM in vimList, and returns the new
		// record's oid.
		return ok(TestProgram.post("/nfv/nsr/stage", "{\"request_id\":\"" + unique("req") + "\",\"name\":\"" + name
				+ "\",\"nsdIdentifier\":\"" + s.nsd + "\",\"nsdFlavor\":\"ns-1-small\",\"namespace\":\"test\","
				+ "\"vimList\":[\"" + vim + "\"]}")).get("oid").asText();
	}

	/** Stages a service on a VIM of its own whose VM operation always fails. */
	private static String stageOnAVimThatFails(LifecycleTestSupport.Setup s, String operation) throws Exception {
		// The operation is appended to the constraint name at rate 100, e.g. "create" gives
		// vm-failure-rate-create.
		String vim = LifecycleTestSupport.vim(",{\"name\":\"vm-failure-rate-" + operation + "\",\"value\":\"100\"}")
				.get("oid").asText();
		return stage(s, unique("ns"), vim);
	}

	private static Job deploy(String nsr) throws Exception {
		// The deploy parameters are read from the record and sent back unchanged as the body of
		// the deploy.
		String parameters = ok(TestProgram.get("/nfv/nsr/" + nsr + "/deploy/parameters")).toString();
		return waitJob(TestProgram.put("/nfv/nsr/" + nsr + "/deploy", parameters));
	}

	private static JsonNode vdus(String nsr) throws Exception {
		// The VDU records of the service's first VNF record.
		return record("nsr", nsr).get("vnf_records").get(0).get("vdu_records");
	}

	@Test
	public void networkServiceFromStageToDelete() throws Exception {
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(false);
		String nsr = stage(s, unique("ns"));
		assertEquals("OFFLINE", record("nsr", nsr).get("status").asText());
		JsonNode parameters = ok(TestProgram.get("/nfv/nsr/" + nsr + "/deploy/parameters"));
		// The parameters name an INSTANTIATE event for this record.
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
		// The small flavor runs one web VDU needing 2 CPU and one db VDU needing 4, so 2 + 4 = 6
		// are in use.
		assertEquals(2 + 4, cpuUsed(s.vimName));

		// scale out to the large flavor (a second web VDU), and back in
		job = waitJob(TestProgram.post("/nfv/nsr/" + nsr + "/scale-out", null));
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		assertEquals(3, vdus(nsr).size());
		assertEquals(2 + 2 + 4, cpuUsed(s.vimName));
		// Scale-in returns to the small flavor: 2 records and 6 CPU.
		job = waitJob(TestProgram.post("/nfv/nsr/" + nsr + "/scale-in", null));
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		assertEquals(2, vdus(nsr).size());
		assertEquals(2 + 4, cpuUsed(s.vimName));
		// there is no smaller flavor
		job = waitJob(TestProgram.post("/nfv/nsr/" + nsr + "/scale-in", null));
		assertEquals(Job.State.FAILED, job.getState());
		assertTrue(log(job), log(job).contains("no smaller deployment flavor"));

		// A PUT of the record itself answers 501.
		assertEquals(501, TestProgram.put("/nfv/nsr/" + nsr, record("nsr", nsr).toString()).status);

		// Terminate keeps the records, OFFLINE, with their VM ids cleared, and frees all CPU on
		// the VIM.
		job = waitJob(TestProgram.put("/nfv/nsr/" + nsr + "/terminate", null));
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		assertEquals("OFFLINE", record("nsr", nsr).get("status").asText());
		for (JsonNode vdu : vdus(nsr)) {
			assertEquals("OFFLINE", vdu.get("status").asText());
			assertTrue(vdu.get("virtual_machine_id").isNull());
		}
		assertEquals(0, cpuUsed(s.vimName));

		// Taken before the delete, since the record can no longer be read afterwards.
		String vnfOid = vnf.get("oid").asText();
		job = waitJob(TestProgram.delete("/nfv/nsr/" + nsr));
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		assertEquals(404, TestProgram.get("/nfv/nsr/" + nsr).status);
		// Deleting the service also removes its VNF record.
		assertEquals(404, TestProgram.get("/nfv/vnf/" + vnfOid).status);
	}

	@Test
	public void aVmTheVimFailsToCreateFailsTheDeploy() throws Exception {
		String nsr = stageOnAVimThatFails(LifecycleTestSupport.setup(false), "create");
		Job job = deploy(nsr);
		assertEquals(Job.State.FAILED, job.getState());
		assertTrue(log(job), log(job).contains("Test Failed to create VM on VIM"));
		JsonNode service = record("nsr", nsr);
		// Both the service and its VNF record end FAILED.
		assertEquals("FAILED", service.get("status").asText());
		assertEquals("FAILED", service.get("vnf_records").get(0).get("status").asText());
	}

	@Test
	public void aStageWhoseVnfFlavorIsUnknownNamesTheFlavor() throws Exception {
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(false);
		// Replaces the setup's NSD with one whose VNF flavor id does not exist; it lists no vnfds.
		s.nsd = ok(TestProgram.post("/nfv/nsd", "{\"name\":\"" + unique("nsd") + "\",\"vendor\":\"Sample Vendor\","
				+ "\"version\":\"1.0\",\"enabled\":true,\"deploymentFlavors\":[{\"name\":\"ns-1-small\",\"flavorKey\":"
				+ "\"small\",\"scale\":1,\"vnfFlavors\":[{\"name\":\"vnf\",\"vnfId\":\"" + s.vnfd + "\",\"vnfFlavorId\":"
				+ "\"no-such-flavor\",\"instancesRequired\":1}]}]}")).get("oid").asText();
		TestProgram.Answer answer = TestProgram.post("/nfv/nsr/stage", "{\"request_id\":\"" + unique("req")
				+ "\",\"name\":\"" + unique("ns") + "\",\"nsdIdentifier\":\"" + s.nsd + "\",\"nsdFlavor\":\"ns-1-small\","
				+ "\"namespace\":\"test\",\"vimList\":[\"" + s.vim + "\"]}");
		// The stage answer's results field names the flavor that was not found.
		assertEquals(answer.toString(), "Deployment flavor no-such-flavor was not found.",
				LifecycleTestSupport.MAPPER.readTree(answer.body).get("results").asText());
	}

	/**
	 * Registers a VIM of the region with a private network space, and imports a VNFD of one web VDU
	 * whose flavor is placed in that region, with an external connection point on its web link.
	 */
	private static JsonNode vnfdOnAVimOfItsOwn(String region) throws Exception {
		// The VIM's answer is not kept; the VNFD's flavor carries the same region constraint.
		LifecycleTestSupport.vim(region, "", ",\"private_network_space\":\"10.10.0.0/16\"");
		String task = "{\"cloudProvider\":\"test-cloud-provider\",\"ordinal\":1,\"eventType\":\"%s\","
				+ "\"taskProvider\":\"HEAT\",\"name\":\"%s\",\"mapping\":[]}";
		String cp = "{\"virtualLinkName\":\"web-link\",\"role\":\"PEER\",\"managementInterface\":true,\"name\":\"web-cp\"}";
		return ok(TestProgram.put("/nfv/vnfd/import", "{\"vendor\":\"Sample Vendor\",\"version\":\"1.0\","
				+ "\"descriptorVersion\":\"1.0\",\"enabled\":true,\"standalone\":true,\"autoConfigure\":false,"
				+ "\"monitoringParameters\":[],\"notificationOids\":[],\"dataValues\":[],\"connectionPoints\":[{\"parentType\":"
				+ "\"VNF\",\"vnfLinkDescriptorId\":\"web-link\",\"name\":\"vnf-cp\"}],\"deploymentFlavors\":[{\"flavorKey\":"
				+ "\"small\",\"scale\":1,\"constraints\":[{\"name\":\"region\",\"value\":\"" + region + "\",\"operator\":"
				+ "\"EQ\"}],\"name\":\"small\",\"vduRequirements\":[{\"vduName\":\"web\",\"instancesRequired\":1,"
				+ "\"licenseRequirements\":[],\"name\":\"web\"}]}],\"vdus\":[{\"ordinal\":1,\"image\":\"web-image\","
				+ "\"memoryRequired\":2048,\"cpuRequired\":2,\"diskRequired\":10,\"minInstances\":1,\"maxInstances\":1,"
				+ "\"monitoringParameters\":[],\"vnfComponents\":[{\"connectionPoints\":[" + cp + "],\"name\":\"web-vnfc\"}],"
				+ "\"dataValues\":[],\"lifecycleTasks\":[" + String.format(task, "INSTANTIATE", "instantiate") + ","
				+ String.format(task, "TERMINATE", "terminate") + "],\"licenseRequirements\":[],\"name\":\"web\"}],"
				+ "\"vduDependencies\":[],\"virtualLinks\":[{\"connectivityType\":\"ELAN\",\"qosOptions\":[],"
				+ "\"connectionReferences\":[" + cp + "],\"name\":\"web-link\"}],\"lifecycleTasks\":[],\"name\":\""
				+ unique("vnfd") + "\"}"));
	}

	/** The subnets of the service link's connection points. */
	private static String serviceLinkSubnets(String nsr) throws Exception {
		// Each subnet is followed by a space, so two points give e.g. "x y " with a trailing
		// space.
		String subnets = "";
		for (JsonNode point : record("nsr", nsr).get("virtual_links").get(0).get("connection_references"))
			subnets += point.get("subnet").asText() + " ";
		return subnets;
	}

	@Test
	public void aServiceLinkAcrossTwoVimsFreesBothSubnetsOnTerminate() throws Exception {
		// The suffixes -a and -b give each VNFD a VIM of its own region.
		String region = unique("region");
		JsonNode a = vnfdOnAVimOfItsOwn(region + "-a"), b = vnfdOnAVimOfItsOwn(region + "-b");
		String vnfFlavor = "{\"name\":\"%s\",\"vnfId\":\"%s\",\"vnfFlavorId\":\"%s\",\"instancesRequired\":1}";
		// Both VNFDs are held by uuid, each with its first deployment flavor, and a service link
		// joins their external connection points.
		String nsd = ok(TestProgram.post("/nfv/nsd", "{\"name\":\"" + unique("nsd") + "\",\"vendor\":\"Sample Vendor\","
				+ "\"version\":\"1.0\",\"enabled\":true,\"vnfds\":[{\"uuid\":\"" + a.get("uuid").asText() + "\"},{\"uuid\":\""
				+ b.get("uuid").asText() + "\"}],\"deploymentFlavors\":[{\"name\":\"ns-small\",\"flavorKey\":\"small\","
				+ "\"scale\":1,\"vnfFlavors\":[" + String.format(vnfFlavor, "vnf-a", a.get("oid").asText(),
						a.get("deploymentFlavors").get(0).get("oid").asText()) + "," + String.format(vnfFlavor, "vnf-b",
						b.get("oid").asText(), b.get("deploymentFlavors").get(0).get("oid").asText()) + "]}],"
				+ "\"virtualLinks\":[{\"name\":\"service-link\",\"ordinal\":1,\"connectivityType\":\"ELAN\","
				+ "\"qosOptions\":[],\"linkDeployMethod\":\"AUTO\",\"linkManagementMethod\":\"MANAGED\","
				+ "\"connectionReferences\":[{\"uuid\":\"" + a.get("connectionPoints").get(0).get("uuid").asText()
				+ "\"},{\"uuid\":\"" + b.get("connectionPoints").get(0).get("uuid").asText() + "\"}]}]}")).get("oid").asText();
		// This stage lists no VIM.
		String nsr = ok(TestProgram.post("/nfv/nsr/stage", "{\"request_id\":\"" + unique("req") + "\",\"name\":\""
				+ unique("ns") + "\",\"nsdIdentifier\":\"" + nsd + "\",\"nsdFlavor\":\"ns-small\",\"namespace\":\"test\"}"))
				.get("oid").asText();

		Job job = deploy(nsr);
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		String subnets = serviceLinkSubnets(nsr);
		assertEquals("10.10.0.0/30 10.10.0.0/30 ", subnets);
		job = waitJob(TestProgram.put("/nfv/nsr/" + nsr + "/terminate", null));
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		// each VIM's subnet was freed, so the next deploy is given the same ones again
		job = deploy(nsr);
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		assertEquals(subnets, serviceLinkSubnets(nsr));
	}

	@Test
	public void aSecondOperationIsRefusedWhileTheRecordIsLocked() throws Exception {
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(false);
		String name = unique("ns");
		String nsr = stage(s, name);
		// a deploy that is running holds the lock of the record
		INetworkServiceRepository repo = Factory.getInstance(INetworkServiceRepository.class);
		// The first lock, for INSTANTIATE, is taken; a second, for TERMINATE, is refused while it
		// is held.
		assertTrue(repo.lockRecordForOperation(nsr, "INSTANTIATE"));
		assertFalse(repo.lockRecordForOperation(nsr, "TERMINATE"));
		// The deploy fails with a busy message naming the service and the held operation, and the
		// record stays OFFLINE.
		Job job = deploy(nsr);
		assertEquals(Job.State.FAILED, job.getState());
		assertTrue(log(job), log(job).contains("Network service " + name + " is busy with INSTANTIATE since"));
		assertEquals("OFFLINE", record("nsr", nsr).get("status").asText());

		// Once unlocked, the same deploy succeeds.
		assertTrue(repo.unlockRecordForOperation(nsr));
		job = deploy(nsr);
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		assertEquals("NORMAL", record("nsr", nsr).get("status").asText());
	}

	@Test
	public void aDeleteThatFailsReleasesTheLock() throws Exception {
		String nsr = stageOnAVimThatFails(LifecycleTestSupport.setup(false), "delete");
		// Only deleting VMs fails on this VIM, so the deploy succeeds.
		assertEquals(Job.State.SUCCEEDED, deploy(nsr).getState());
		Job job = waitJob(TestProgram.delete("/nfv/nsr/" + nsr));
		assertEquals(log(job), Job.State.FAILED, job.getState());
		// The failed delete leaves the record readable.
		assertEquals(200, TestProgram.get("/nfv/nsr/" + nsr).status);
		// A new TERMINATE lock succeeds, so the failed delete released the lock.
		assertTrue(Factory.getInstance(INetworkServiceRepository.class).lockRecordForOperation(nsr, "TERMINATE"));
	}

	@Test
	public void theOtherRunnersRunByTheirTaskIds() throws Exception {
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(false);
		String nsr = stage(s, unique("ns"));
		assertEquals(Job.State.SUCCEEDED, deploy(nsr).getState());
		// Each runner runs on the deployed record with no data, and must succeed and leave the
		// record NORMAL.
		for (String runner : new String[] { "NsrDiagnosticsRunner", "NsrHealRunner", "NsrRecoveryRunner",
				"NsrUpgradeRunner", "NsrShutdownRunner", "NsrLinkDeployRunner", "NsrDiscoveryRunner" }) {
			Job job = TestProgram.runTask(runner, nsr, null);
			assertEquals(runner + ": " + log(job), Job.State.SUCCEEDED, job.getState());
			assertEquals(runner, "NORMAL", record("nsr", nsr).get("status").asText());
		}

		// the stage runners on the NSD, and on its VNFD, which an NSD that has a record holds
		stageByTaskId("NsdStageRunner", s.nsd, "TASKDEF-NsdStage_", s.vim, "ns-1-small", "nsr");
		// Each runner reads its form fields under its own prefix, so the two calls pass different
		// ones.
		stageByTaskId("VnfStageRunner", s.vnfd, "TASKDEF-1438633806317_", s.vim, "flavor-1-small", "vnf");
	}
}
