/*
 * Test helper that builds deployed services and VNFs only through HTTP calls to the test program.
 * setUp registers a VIM and an SDN controller and imports a VNFD, each named with a random tag.
 * deploy then stores an NSD, stages a service record and deploys it, while deployVnf stages and
 * deploys the VNF directly. Both wait for the deploy job to succeed and read back the resulting
 * records. Every HTTP answer passes through ok, so any status other than 200 fails the calling
 * test at that step.
 */
package com.obviro.nfv.lifecycle;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obviro.core.job.Job;
import com.obviro.host.TestProgram;

/**
 * Sets up a deployed network service or VNF over the HTTP API, as a user does: a VIM of the
 * simulated cloud provider on a host of its own, an SDN controller of "sample-sdn-provider" on that
 * host, the sample VNFD (vendor "Sample Vendor") and for a service an NSD holding it and one
 * forwarding graph; then stage and deploy, waiting for the deploy job.
 */
public final class DeployedServiceSupport {
	/**
	 * One mapper is shared by all helpers for parsing answers and building request bodies.
	 */
	public static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Shared counter, so each setUp gets its own port: the first VIM uses 30001, the next 30002,
	 * and so on. This holds across threads as well.
	 */
	private static final AtomicInteger PORT = new AtomicInteger(30000);

	/** What was set up; nsr (null for a VNF on its own) and vnf are the records as read after the deploy. */
	public static final class Deployed {
		public String vimOid;
		public String vnfdOid;
		public JsonNode vnfd;
		public String graphName;
		public JsonNode nsr;
		public JsonNode vnf;

		/**
		 * Throws NullPointerException for a VNF deployed on its own, because nsr stays null there.
		 */
		public String nsrOid() {
			return nsr.get("oid").asText();
		}

		public String vnfOid() {
			return vnf.get("oid").asText();
		}
	}

	private DeployedServiceSupport() {
	}

	/**
	 * Asserts a 200 status, with the whole answer as the failure message, then parses the body as
	 * JSON. Callers can therefore chain field reads without checking the status.
	 */
	public static JsonNode ok(TestProgram.Answer answer) throws Exception {
		assertEquals(answer.toString(), 200, answer.status);
		return MAPPER.readTree(answer.body);
	}

	/**
	 * A deployed service. With vnfm, the VNFD's INSTANTIATE and TERMINATE tasks use the VNFM
	 * provider, so the VNF Manager of part 002 and the vendor's VDU broker run them. The VNFD has
	 * the monitoring parameters given.
	 */
	public static Deployed deploy(boolean vnfm, String... monitoringParameters) throws Exception {
		Deployed d = new Deployed();
		// standalone is false here because the VNFD is to be included in a service descriptor.
		String tag = setUp(d, vnfm, false, monitoringParameters);
		ObjectNode nsd = (ObjectNode) ok(TestProgram.get("/nfv/nsd/sample-json"));
		nsd.put("name", "nsd-" + tag);
		nsd.putArray("vnfds").addObject().put("uuid", d.vnfd.get("uuid").asText());
		// Every VNF flavor of the sample NSD is pointed at the imported VNFD and its first
		// deployment flavor, so the NSD can only resolve to this VNFD.
		for (JsonNode f : nsd.get("deploymentFlavors"))
			for (JsonNode vf : f.get("vnfFlavors"))
				((ObjectNode) vf).put("vnfId", d.vnfdOid).put("vnfName", d.vnfd.get("name").asText())
						.put("vnfFlavorId", d.vnfd.get("deploymentFlavors").get(0).get("oid").asText());
		d.graphName = "fg-" + tag;
		// The forwarding graph names "sample-sdn-provider" as its vendor, matching the SDN
		// controller registered in setUp, and refers to the VNFD by OID.
		ObjectNode graph = nsd.putArray("vnfForwardingGraphs").addObject();
		graph.put("name", d.graphName).put("vendor", "sample-sdn-provider").put("version", "1.0").put("enabled", true);
		graph.putArray("vnfdReferences").add(d.vnfdOid);
		JsonNode storedNsd = ok(TestProgram.post("/nfv/nsd", nsd.toString()));

		ObjectNode params = MAPPER.createObjectNode();
		// Staging refers to the stored NSD and its first flavor by uuid rather than OID, and
		// places the service only on the VIM registered in setUp.
		params.put("request_id", tag).put("name", "nsr-" + tag).put("namespace", "test")
				.put("nsdIdentifier", storedNsd.get("uuid").asText())
				.put("nsdFlavor", storedNsd.get("deploymentFlavors").get(0).get("uuid").asText());
		params.putArray("vimList").add(d.vimOid);
		String nsrOid = ok(TestProgram.post("/nfv/nsr/stage", params.toString())).get("oid").asText();

		// The server's own deploy parameters are sent back unchanged, so the deploy runs with its
		// defaults.
		JsonNode deployParams = ok(TestProgram.get("/nfv/nsr/" + nsrOid + "/deploy/parameters"));
		Job job = waitForJob(ok(TestProgram.put("/nfv/nsr/" + nsrOid + "/deploy", deployParams.toString())));
		assertEquals(job.toString(), Job.State.SUCCEEDED, job.getState());
		d.nsr = ok(TestProgram.get("/nfv/nsr/" + nsrOid));
		// Only the first VNF record of the service is read, because the NSD holds a single VNFD.
		d.vnf = ok(TestProgram.get("/nfv/vnf/" + d.nsr.get("vnf_records").get(0).get("oid").asText()));
		return d;
	}

	/** A VNF staged and deployed on its own, from a standalone VNFD; vnfm as for deploy. */
	public static Deployed deployVnf(boolean vnfm) throws Exception {
		Deployed d = new Deployed();
		// No monitoring parameters are passed, so the VNFD's monitoringParameters array is empty.
		String tag = setUp(d, vnfm, true);
		ObjectNode params = MAPPER.createObjectNode();
		params.put("request_id", tag).put("name", "vnf-" + tag).put("namespace", "test").put("vimId", d.vimOid)
				.put("vnfdIdentifier", d.vnfd.get("uuid").asText())
				.put("vnfdFlavor", d.vnfd.get("deploymentFlavors").get(0).get("uuid").asText());
		String vnfOid = ok(TestProgram.post("/nfv/vnf/stage", params.toString())).get("oid").asText();

		JsonNode deployParams = ok(TestProgram.get("/nfv/vnf/" + vnfOid + "/deploy/parameters"));
		Job job = waitForJob(ok(TestProgram.put("/nfv/vnf/" + vnfOid + "/deploy", deployParams.toString())));
		assertEquals(job.toString(), Job.State.SUCCEEDED, job.getState());
		d.vnf = ok(TestProgram.get("/nfv/vnf/" + vnfOid));
		return d;
	}

	/** Registers the VIM and the SDN controller and imports the VNFD; answers the tag of the names. */
	private static String setUp(Deployed d, boolean vnfm, boolean standalone, String... monitoringParameters)
			throws Exception {
		// The first 8 characters of a random UUID make every name, and the host, distinct between
		// calls that share one test program.
		String tag = UUID.randomUUID().toString().substring(0, 8);
		String host = "vim-" + tag + ".test";
		int port = PORT.incrementAndGet();

		ObjectNode vim = (ObjectNode) ok(TestProgram.get("/nfv/vim/sample-json"));
		vim.put("name", "vim-" + tag);
		vim.put("url", "http://" + host + ":" + port + "/v3");
		// All controllers of the sample VIM share the VIM's host and port and differ only in the
		// "/ctl" path.
		for (JsonNode c : vim.get("controllers"))
			((ObjectNode) c).put("name", "ctl-" + tag).put("url", "http://" + host + ":" + port + "/ctl");
		d.vimOid = ok(TestProgram.post("/nfv/vim", vim.toString())).get("oid").asText();

		ObjectNode sdn = (ObjectNode) ok(TestProgram.get("/nfv/sdn/sample-json"));
		// The SDN controller uses the same host as the VIM, but always on port 8181 rather than
		// the counter's port.
		sdn.put("name", "sdn-" + tag).put("url", "http://" + host + ":8181/sdn");
		ok(TestProgram.post("/nfv/sdn", sdn.toString()));

		// The VNFD is taken from the first entry of the sample NSD's VNFDs, not from a VNFD
		// template of its own.
		ObjectNode vnfd = (ObjectNode) ok(TestProgram.get("/nfv/nsd/sample-json")).get("vnfds").get(0);
		vnfd.put("name", "vnfd-" + tag).put("standalone", standalone);
		// putArray replaces any monitoring parameters the sample held with exactly those given, so
		// with none the array is empty.
		ArrayNode monitored = vnfd.putArray("monitoringParameters");
		for (String parameter : monitoringParameters)
			monitored.add(parameter);
		// The sample VIM serves the region "east".
		for (JsonNode f : vnfd.get("deploymentFlavors"))
			for (JsonNode c : f.get("constraints"))
				((ObjectNode) c).put("value", "east");
		// With vnfm, the sample's lifecycle tasks are replaced by these two, both at ordinal 1.
		if (vnfm) {
			ArrayNode tasks = vnfd.putArray("lifecycleTasks");
			for (String event : Arrays.asList("INSTANTIATE", "TERMINATE"))
				tasks.addObject().put("name", "vnfm-" + event.toLowerCase()).put("eventType", event)
						.put("taskProvider", "VNFM").put("ordinal", 1);
		}
		// The import uses PUT, and its answer becomes the stored VNFD whose oid and uuid the later
		// steps use.
		d.vnfd = ok(TestProgram.put("/nfv/vnfd/import", vnfd.toString()));
		d.vnfdOid = d.vnfd.get("oid").asText();
		return tag;
	}

	/** Waits for the job that a call answered ({"jobId": ...}) to end. */
	public static Job waitForJob(JsonNode answer) throws Exception {
		return TestProgram.waitForJob(answer.get("jobId").asText());
	}
}
