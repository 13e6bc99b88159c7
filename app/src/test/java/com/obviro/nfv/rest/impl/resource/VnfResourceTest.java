/*
 * Tests drive VNFs through the REST endpoints under /nfv/vnf with TestProgram calls, wait on the
 * job each operation answers, and then read the record's status and VDU statuses back. The helpers
 * stage a VNF, deploy it with the parameters the server proposes, run one operation and check its
 * job state, and read per-host cpu use from /nfv/nfvi. Each test builds its own Setup through
 * LifecycleTestSupport.setup, so no test depends on another's records. Later tests reach past REST
 * into the runners by name, AutoConfigUtil, VnfUtils and the job store.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obviro.common.binder.Factory;
import com.obviro.core.job.Job;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.host.TestProgram;
import com.obviro.nfv.lifecycle.notification.AutoConfigUtil;
import com.obviro.nfv.lifecycle.vnf.VnfUtils;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.record.VnfRecord;

/**
 * A VNF from stage to delete over /nfv/vnf, each operation ending in the record state its
 * engine sets; configure through AutoConfigUtil and the runners run by their task ids; placement.
 */
public class VnfResourceTest {

	/**
	 * Fresh request ids and names keep repeated stages from colliding; the answer is the new
	 * record's oid on 200 and the raw body otherwise, so callers test either an id prefix or an
	 * error text with plain string checks.
	 */
	private static String stage(LifecycleTestSupport.Setup s, String vim, String namespace) throws Exception {
		TestProgram.Answer answer = TestProgram.post("/nfv/vnf/stage", "{\"request_id\":\"" + unique("req")
				+ "\",\"name\":\"" + unique("vnf") + "\",\"vnfdIdentifier\":\"" + s.vnfd
				+ "\",\"vnfdFlavor\":\"flavor-1-small\",\"vimId\":\"" + vim + "\",\"namespace\":\"" + namespace + "\"}");
		return answer.status == 200 ? ok(answer).get("oid").asText() : answer.body;
	}

	/**
	 * Reads s.vim at call time, so a test that replaces s.vim deploys on the new VIM; the proposed
	 * deploy parameters go back unchanged, and the test fails unless the deploy job succeeds.
	 */
	private static String deployed(LifecycleTestSupport.Setup s) throws Exception {
		String vnf = stage(s, s.vim, "test");
		String parameters = ok(TestProgram.get("/nfv/vnf/" + vnf + "/deploy/parameters")).toString();
		Job job = waitJob(TestProgram.put("/nfv/vnf/" + vnf + "/deploy", parameters));
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		return vnf;
	}

	/** The cpu in use on each host of the VIM, as the NFVI capacity reads, by host name. */
	private static Map<String, Integer> hostsCpuUsed(String vimName) throws Exception {
		// TreeMap orders hosts by name, so toString is stable, as in "{node-1=0, node-2=0}"
		// checked after terminate.
		Map<String, Integer> used = new TreeMap<String, Integer>();
		for (JsonNode h : ok(TestProgram.get("/nfv/nfvi/" + vimName)).get("hypervisorDetail"))
			used.put(h.get("name").asText(), h.get("cpuUsed").asInt());
		return used;
	}

	/** Runs an operation, checks the outcome of its job and answers the record's status. */
	private static String operation(String method, String vnf, String op, Job.State outcome) throws Exception {
		// The call sends no body; the status is read only after waitJob answers the ended job, and
		// a job ending in another state fails the test with its log.
		Job job = waitJob(TestProgram.call(method, "/nfv/vnf/" + vnf + "/" + op, null, "application/json"));
		assertEquals(op + ": " + log(job), outcome, job.getState());
		return record("vnf", vnf).get("status").asText();
	}

	/**
	 * Statuses join in record order, separated by spaces, and trim drops the last one, so two
	 * normal VDUs read "NORMAL NORMAL".
	 */
	private static String vduStatuses(String vnf) throws Exception {
		StringBuilder b = new StringBuilder();
		for (JsonNode vdu : record("vnf", vnf).get("vdu_records"))
			b.append(vdu.get("status").asText()).append(' ');
		return b.toString().trim();
	}

	@Test
	public void vnfFromStageToDelete() throws Exception {
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(false);
		String vnf = stage(s, s.vim, "test");
		assertEquals("OFFLINE", record("vnf", vnf).get("status").asText());
		JsonNode parameters = ok(TestProgram.get("/nfv/vnf/" + vnf + "/deploy/parameters"));
		assertEquals("INSTANTIATE", parameters.get("eventType").asText());
		Job job = waitJob(TestProgram.put("/nfv/vnf/" + vnf + "/deploy", parameters.toString()));
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		assertEquals("NORMAL", record("vnf", vnf).get("status").asText());
		assertEquals("NORMAL NORMAL", vduStatuses(vnf));
		// Deploy reserves the cpu of both VDUs, 2 + 4, on the test VIM.
		assertEquals(2 + 4, cpuUsed(s.vimName));

		// The first scale-out adds a third VDU; the second fails because the descriptor offers no
		// flavor above the one now in use.
		assertEquals("NORMAL", operation("POST", vnf, "scale-out", Job.State.SUCCEEDED));
		assertEquals("NORMAL NORMAL NORMAL", vduStatuses(vnf));
		job = waitJob(TestProgram.post("/nfv/vnf/" + vnf + "/scale-out", null));
		assertEquals(Job.State.FAILED, job.getState());
		assertTrue(log(job), log(job).contains("has no larger deployment flavor"));
		assertEquals("NORMAL", operation("POST", vnf, "scale-in", Job.State.SUCCEEDED));
		assertEquals("NORMAL NORMAL", vduStatuses(vnf));

		assertEquals("STOPPED", operation("PUT", vnf, "stop", Job.State.SUCCEEDED));
		assertEquals("STOPPED STOPPED", vduStatuses(vnf));
		// a stopped VNF cannot be suspended
		job = waitJob(TestProgram.put("/nfv/vnf/" + vnf + "/suspend", null));
		assertEquals(Job.State.FAILED, job.getState());
		assertTrue(log(job), log(job).contains("Lifecycle event Suspend is not allowed for a VNF in status Stopped."));
		// Start brings the stopped VNF back to NORMAL, after which suspend is allowed and resume
		// returns it to NORMAL.
		assertEquals("NORMAL", operation("PUT", vnf, "start", Job.State.SUCCEEDED));
		assertEquals("SUSPENDED", operation("PUT", vnf, "suspend", Job.State.SUCCEEDED));
		assertEquals("NORMAL", operation("PUT", vnf, "resume", Job.State.SUCCEEDED));

		// The target is whichever of the two hosts the first VDU does not run on, so the test
		// works wherever deploy placed it.
		String host = record("vnf", vnf).get("vdu_records").get(0).get("hostname").asText();
		String other = host.equals("node-1") ? "node-2" : "node-1";
		assertEquals("NORMAL", operation("PUT", vnf, "migrate/" + other, Job.State.SUCCEEDED));
		for (JsonNode vdu : record("vnf", vnf).get("vdu_records"))
			assertEquals(other, vdu.get("hostname").asText());
		// the VIM's capacity follows the VDUs
		Map<String, Integer> used = hostsCpuUsed(s.vimName);
		assertEquals(2 + 4, (int) used.get(other));
		assertEquals(0, (int) used.get(host));
		// Migrating to the current host is checked only by its log message, not by the job state.
		job = waitJob(TestProgram.put("/nfv/vnf/" + vnf + "/migrate/" + other, null));
		assertTrue(log(job), log(job).contains("already runs on host " + other));
		assertEquals("NORMAL", operation("PUT", vnf, "heal", Job.State.SUCCEEDED));
		// A PUT of the whole record on /nfv/vnf/{id} answers 501.
		assertEquals(501, TestProgram.put("/nfv/vnf/" + vnf, record("vnf", vnf).toString()).status);

		assertEquals("OFFLINE", operation("PUT", vnf, "terminate", Job.State.SUCCEEDED));
		assertEquals("OFFLINE OFFLINE", vduStatuses(vnf));
		// Terminate releases the VMs: the VDU keeps its record but loses its virtual_machine_id,
		// and both hosts drop to zero cpu.
		assertTrue(record("vnf", vnf).get("vdu_records").get(0).get("virtual_machine_id").isNull());
		assertEquals("{node-1=0, node-2=0}", hostsCpuUsed(s.vimName).toString());
		// Delete is itself a job, and only after it succeeds does a GET of the VNF answer 404.
		job = waitJob(TestProgram.delete("/nfv/vnf/" + vnf));
		assertEquals(log(job), Job.State.SUCCEEDED, job.getState());
		assertEquals(404, TestProgram.get("/nfv/vnf/" + vnf).status);
	}

	@Test
	public void aMigrationToAHostWithoutRoomFails() throws Exception {
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(false);
		// two hosts of 7 cpu: each holds one VNF of 2 + 4 cpu
		s.vim = LifecycleTestSupport.vim(",{\"name\":\"hypervisors\",\"value\":\"2\"},{\"name\":\"cpu\",\"value\":\"7\"}")
				.get("oid").asText();
		// The first VNF takes 6 of one host's 7 cpu, so the second deploy must land on the other
		// host.
		String vnf = deployed(s);
		String host = record("vnf", vnf).get("vdu_records").get(0).get("hostname").asText();
		// The second VNF's host keeps 1 free cpu, too little for the 6 being moved, so the job
		// fails, the status stays NORMAL and no VDU changes host.
		String full = record("vnf", deployed(s)).get("vdu_records").get(0).get("hostname").asText();
		assertEquals("NORMAL", operation("PUT", vnf, "migrate/" + full, Job.State.FAILED));
		for (JsonNode vdu : record("vnf", vnf).get("vdu_records"))
			assertEquals(host, vdu.get("hostname").asText());
	}

	@Test
	public void configureAndTheOtherRunners() throws Exception {
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(true);
		String vnf = deployed(s);
		// Each runner is run by name on the deployed VNF and must succeed and leave it NORMAL.
		for (String runner : new String[] { "VnfDiagnosticsRunner", "VnfRecoveryRunner", "VnfUpgradeRunner" }) {
			Job job = TestProgram.runTask(runner, vnf, null);
			assertEquals(runner + ": " + log(job), Job.State.SUCCEEDED, job.getState());
			assertEquals(runner, "NORMAL", record("vnf", vnf).get("status").asText());
		}

		// AutoConfigUtil queues the configure task of a VNF whose descriptor configures itself;
		// given a VDU list, only those VDUs are configured
		String web = null;
		// The loop keeps the oid of the last VDU whose name starts with "web".
		for (JsonNode vdu : record("vnf", vnf).get("vdu_records"))
			if (vdu.get("name").asText().startsWith("web"))
				web = vdu.get("oid").asText();
		// The root job serves only as a mark: its id is parsed as a number, and the configure job
		// is then sought among the next 999 ids, which relies on ids growing by one.
		long before = Long.parseLong(Jobs.createRoot("NFV-Test", "before configure"));
		AutoConfigUtil.config(Factory.getInstance(IVnfRecordManager.class).getVnfRecord(vnf),
				java.util.Arrays.asList(web));
		Job configure = null;
		// The configure job is recognised by this fetched message text as its description; a null
		// parent keeps the top-level job rather than one of its children.
		String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 810L);
		for (long id = before + 1; configure == null && id < before + 1000; id++) {
			Job j = Jobs.get(String.valueOf(id));
			if (j != null && description.equals(j.getDescription()) && j.getParentId() == null)
				configure = j;
		}
		assertNotNull(configure);
		configure = waitJob(configure.getId());
		String log = log(configure);
		assertEquals(log, Job.State.SUCCEEDED, configure.getState());
		// (?s) lets . match newlines, so the pattern searches the whole multi-line log; the web
		// VDU must appear and the db VDU must not, as only the web oid was passed.
		assertTrue(log, log.matches("(?s).*lifecycle tasks of VDU web-\\S+ of VNF.*"));
		assertFalse(log, log.matches("(?s).*lifecycle tasks of VDU db-\\S+ of VNF.*"));
		assertEquals("NORMAL", record("vnf", vnf).get("status").asText());
	}

	@Test
	public void theStageRunnerOnAVnfdNoNsdHolds() throws Exception {
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(false);
		// With the NSD deleted only the VNFD remains, and the stage runner run by its task id must
		// still stage a VNF from it.
		assertEquals(200, TestProgram.delete("/nfv/nsd/" + s.nsd).status);
		stageByTaskId("VnfStageRunner", s.vnfd, "TASKDEF-1438633806317_", s.vim, "flavor-1-small", "vnf");
	}

	@Test
	public void scalingStepsToTheFlavorOfTheNextScale() throws Exception {
		TestProgram.start();
		// The first VNFD of the sample NSD is the template: renamed uniquely and given four copies
		// of its first flavor.
		ObjectNode vnfd = (ObjectNode) ok(TestProgram.get("/nfv/nsd/sample-json")).get("vnfds").get(0);
		JsonNode flavor = vnfd.get("deploymentFlavors").get(0);
		ArrayNode flavors = vnfd.put("name", unique("vnfd")).putArray("deploymentFlavors");
		// named so that their names sort the other way round
		for (int scale : new int[] { 4, 1, 3, 2 })
			flavors.add(((ObjectNode) flavor.deepCopy()).put("name", "size-" + (5 - scale)).put("flavorKey", "key-" + scale).put("scale", scale));
		JsonNode stored = ok(TestProgram.put("/nfv/vnfd/import", vnfd.toString()));
		// The import assigns each flavor an oid, and records refer to flavors by that oid, keyed
		// here by scale.
		Map<Integer, String> byScale = new HashMap<Integer, String>();
		for (JsonNode f : stored.get("deploymentFlavors"))
			byScale.put(f.get("scale").asInt(), f.get("oid").asText());

		VnfUtils utils = new VnfUtils();
		VnfRecord one = Builders.vnf().descriptorId(stored.get("oid").asText()).deploymentFlavorId(byScale.get(1)).build();
		// From scale 1, scale-out gives 2 and scale-in gives null since no smaller flavor exists;
		// from scale 3, scale-in gives 2.
		assertEquals(2, utils.scaleOut(one).getScale());
		assertNull(utils.scaleIn(one));
		VnfRecord three = Builders.vnf().descriptorId(stored.get("oid").asText()).deploymentFlavorId(byScale.get(3)).build();
		assertEquals(2, utils.scaleIn(three).getScale());
	}

	@Test
	public void placementNeedsTheNamespaceAndRoomOnOneHost() throws Exception {
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(false);
		// two hosts of 3 cpu hold the 2 + 4 cpu in all, but the db VDU fits on neither
		String small = LifecycleTestSupport.vim(",{\"name\":\"hypervisors\",\"value\":\"2\"},"
				+ "{\"name\":\"cpu\",\"value\":\"3\"}").get("oid").asText();
		// 6 cpu in all would fit across the two hosts, but the 4 cpu VDU fits on neither, so
		// staging fails.
		assertTrue(stage(s, small, "test").contains("could not be placed on any VIM"));
		// The roomy test VIM still refuses a namespace it does not have.
		assertTrue(stage(s, s.vim, "no-such-namespace").contains("could not be placed on any VIM"));
		// staging reserves 2 + 4 cpu on the one host of 8, so a second VNF no longer fits
		String tight = LifecycleTestSupport.vim(",{\"name\":\"cpu\",\"value\":\"8\"}").get("oid").asText();
		// The first stage succeeds and answers an oid; the second finds only 2 cpu left on the
		// single host.
		assertTrue(stage(s, tight, "test").startsWith("NFV-VnfRecord"));
		assertTrue(stage(s, tight, "test").contains("could not be placed on any VIM"));
	}

	@Test
	public void placementTakesTheRequestsConstraintsAndNeedsNoNamespace() throws Exception {
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(false);
		// The %s slots take the request id, name, vimId and region in that order; the request
		// carries no namespace.
		String request = "{\"request_id\":\"%s\",\"name\":\"%s\",\"vnfdIdentifier\":\"" + s.vnfd
				+ "\",\"vnfdFlavor\":\"flavor-1-small\",\"vimId\":\"%s\",\"constraints\":[{\"name\":\"region\","
				+ "\"value\":\"%s\",\"operator\":\"EQ\"}]}";
		// without a VIM id, only VIMs that meet the constraints are candidates; the test VIMs are in the east
		TestProgram.Answer west = TestProgram.post("/nfv/vnf/stage", String.format(request, unique("req"), unique("vnf"), "", "west"));
		// A failed placement answers 400 with the reason in the body.
		assertEquals(west.body, 400, west.status);
		assertTrue(west.body, west.body.contains("could not be placed on any VIM"));
		// a VNF with no namespace is placed on the VIM it names
		JsonNode east = ok(TestProgram.post("/nfv/vnf/stage", String.format(request, unique("req"), unique("vnf"), s.vim, "east")));
		// The first VDU's vim_id shows the VNF was placed on the VIM the request named.
		assertEquals(s.vim, east.get("vdu_records").get(0).get("vim_id").asText());
	}
}
