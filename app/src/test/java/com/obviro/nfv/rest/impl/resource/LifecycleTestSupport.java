package com.obviro.nfv.rest.impl.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obviro.core.job.Job;
import com.obviro.core.job.Jobs;
import com.obviro.host.TestProgram;

/**
 * What the NS and VNF lifecycle tests share: a VIM of the simulated cloud provider, a VNFD of two
 * VDUs with a small and a large flavor whose lifecycle tasks run on that VIM, an NSD holding it,
 * and waiting for the jobs the calls answer.
 */
final class LifecycleTestSupport {
	static final ObjectMapper MAPPER = new ObjectMapper();
	private static final AtomicInteger PORT = new AtomicInteger(50000);

	/** The oids of what was registered. */
	static final class Setup {
		String vim;
		String vimName;
		String vnfd;
		String vnfdName;
		String nsd;
	}

	private LifecycleTestSupport() {
	}

	static JsonNode ok(TestProgram.Answer answer) throws Exception {
		assertEquals(answer.toString(), 200, answer.status);
		return MAPPER.readTree(answer.body);
	}

	static String unique(String prefix) {
		return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	/** Registers a VIM with the given extra constraints (JSON objects, each led by a comma). */
	static JsonNode vim(String extraConstraints) throws Exception {
		return vim("east", extraConstraints, "");
	}

	/** Registers a VIM of the region with the given extra constraints and extra fields (each led by a comma). */
	static JsonNode vim(String region, String extraConstraints, String extraFields) throws Exception {
		return ok(TestProgram.post("/nfv/vim", "{\"name\":\"" + unique("vim") + "\",\"url\":\"http://127.0.0.1:"
				+ PORT.incrementAndGet() + "/v3\",\"user\":\"admin\",\"password\":\"admin\","
				+ "\"cloud_provider\":\"test-cloud-provider\",\"constraints\":[{\"name\":\"region\",\"value\":\"" + region
				+ "\",\"operator\":\"EQ\"}" + extraConstraints + "],\"controllers\":[]" + extraFields + "}"));
	}

	/** A VIM of two hosts, the VNFD and the NSD. */
	static Setup setup(boolean autoConfigure) throws Exception {
		Setup s = new Setup();
		JsonNode vim = vim(",{\"name\":\"hypervisors\",\"value\":\"2\"}");
		s.vim = vim.get("oid").asText();
		s.vimName = vim.get("name").asText();

		String task = "{\"cloudProvider\":\"test-cloud-provider\",\"ordinal\":1,\"eventType\":\"%s\","
				+ "\"taskProvider\":\"HEAT\",\"name\":\"%s\",\"mapping\":[]}";
		String tasks = "[" + String.format(task, "INSTANTIATE", "create-vm") + "," + String.format(task, "TERMINATE", "delete-vm")
				+ "," + String.format(task, "CONFIGURE", "configure-vm") + "]";
		String cp = "{\"virtualLinkName\":\"internal\",\"role\":\"PEER\",\"managementInterface\":%s,\"name\":\"%s\"}";
		String vdu = "{\"ordinal\":%d,\"image\":\"%s-image\",\"memoryRequired\":%d,\"cpuRequired\":%d,\"diskRequired\":%d,"
				+ "\"minInstances\":1,\"maxInstances\":%d,\"monitoringParameters\":[],\"vnfComponents\":[{\"connectionPoints\":["
				+ "%s],\"name\":\"%s-vnfc\"}],\"dataValues\":[],\"lifecycleTasks\":" + tasks + ",\"licenseRequirements\":[],"
				+ "\"name\":\"%s\"}";
		String flavor = "{\"flavorKey\":\"%s\",\"scale\":%d,\"constraints\":[],\"name\":\"%s\",\"vduRequirements\":["
				+ "{\"vduName\":\"web\",\"instancesRequired\":%d,\"licenseRequirements\":[],\"name\":\"web\"},"
				+ "{\"vduName\":\"db\",\"instancesRequired\":1,\"licenseRequirements\":[],\"name\":\"db\"}]}";
		s.vnfdName = unique("vnfd");
		JsonNode vnfd = ok(TestProgram.put("/nfv/vnfd/import", "{\"vendor\":\"Sample Vendor\",\"version\":\"1.0\","
				+ "\"descriptorVersion\":\"1.0\",\"enabled\":true,\"standalone\":true,\"autoConfigure\":" + autoConfigure
				+ ",\"monitoringParameters\":[],\"notificationOids\":[],\"dataValues\":[],\"connectionPoints\":[],"
				+ "\"deploymentFlavors\":[" + String.format(flavor, "small", 1, "flavor-1-small", 1) + ","
				+ String.format(flavor, "large", 2, "flavor-2-large", 2) + "],\"vdus\":["
				+ String.format(vdu, 1, "web", 4096, 2, 20, 3, String.format(cp, true, "web-cp"), "web", "web") + ","
				+ String.format(vdu, 2, "db", 8192, 4, 100, 1, String.format(cp, false, "db-cp"), "db", "db")
				+ "],\"vduDependencies\":[],\"virtualLinks\":[{\"connectivityType\":\"ELAN\",\"qosOptions\":[],"
				+ "\"connectionReferences\":[" + String.format(cp, true, "web-cp") + "," + String.format(cp, false, "db-cp")
				+ "],\"name\":\"internal\"}],\"lifecycleTasks\":[],\"name\":\"" + s.vnfdName + "\"}"));
		s.vnfd = vnfd.get("oid").asText();
		String small = null, large = null;
		for (JsonNode f : vnfd.get("deploymentFlavors"))
			if (f.get("name").asText().equals("flavor-1-small"))
				small = f.get("oid").asText();
			else
				large = f.get("oid").asText();

		String vnfFlavor = "{\"name\":\"vnf\",\"vnfId\":\"" + s.vnfd + "\",\"vnfFlavorId\":\"%s\",\"instancesRequired\":1}";
		s.nsd = ok(TestProgram.post("/nfv/nsd", "{\"name\":\"" + unique("nsd") + "\",\"vendor\":\"Sample Vendor\","
				+ "\"version\":\"1.0\",\"enabled\":true,\"vnfds\":[{\"uuid\":\"" + vnfd.get("uuid").asText() + "\"}],"
				+ "\"deploymentFlavors\":[{\"name\":\"ns-1-small\",\"flavorKey\":\"small\",\"scale\":1,\"vnfFlavors\":["
				+ String.format(vnfFlavor, small) + "]},{\"name\":\"ns-2-large\",\"flavorKey\":\"large\",\"scale\":2,"
				+ "\"vnfFlavors\":[" + String.format(vnfFlavor, large) + "]}]}")).get("oid").asText();
		return s;
	}

	/** Waits until the job the answer names has ended, and returns it. */
	static Job waitJob(TestProgram.Answer answer) throws Exception {
		JsonNode running = ok(answer);
		assertEquals("RUNNING", running.get("status").asText());
		return waitJob(running.get("jobId").asText());
	}

	static Job waitJob(String jobId) throws Exception {
		return TestProgram.waitForJob(jobId);
	}

	/**
	 * Runs a stage runner by its task id on a descriptor with the values of its form (their names
	 * led by the prefix; the VIM goes into the form's list where it has one): the flavor stages a
	 * record of the kind, an unknown one stages none.
	 */
	static void stageByTaskId(String runner, String descriptor, String prefix, String vim, String flavor, String kind)
			throws Exception {
		for (String f : new String[] { flavor, "no-such-flavor" }) {
			boolean known = f.equals(flavor);
			String name = unique("staged");
			Map<String, Object> data = new HashMap<String, Object>();
			data.put(prefix + "Name", name);
			data.put(prefix + "Flavor", f);
			data.put(prefix + "Namespace", "test");
			data.put(prefix + "VIM", vim);
			Job job = TestProgram.runTask(runner, descriptor, data);
			assertEquals(log(job), known ? Job.State.SUCCEEDED : Job.State.FAILED, job.getState());
			assertTrue(log(job), log(job).contains(known ? "Stage Successful" : "Stage Failure"));
			assertEquals(known, ok(TestProgram.get("/nfv/" + kind)).findValuesAsText("name").contains(name));
		}
	}

	/** The descriptions and message texts of a job and of all its child jobs. */
	static String log(Job job) {
		List<String> lines = new ArrayList<String>();
		collect(job, lines);
		return String.join("\n", lines);
	}

	private static void collect(Job job, List<String> lines) {
		lines.add(job.getDescription());
		for (Job.Message m : job.getMessages())
			lines.add(m.getText());
		for (String child : job.getChildren())
			collect(Jobs.get(child), lines);
	}

	/** The record as GET /nfv/{kind}/{oid} answers it. */
	static JsonNode record(String kind, String oid) throws Exception {
		return ok(TestProgram.get("/nfv/" + kind + "/" + oid));
	}

	/** The cpu in use on the VIM's hosts, as the NFVI capacity reads. */
	static int cpuUsed(String vimName) throws Exception {
		return ok(TestProgram.get("/nfv/nfvi/" + vimName)).get("cpuUsed").asInt();
	}
}
