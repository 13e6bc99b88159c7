/*
 * Builds a one-VNF network service through TestProgram's REST calls, keeping the OID that each
 * step returns so tests can reach the VIM, descriptors, records and deploy job later. descriptors
 * imports a VNFD and creates an NSD that refers to it by uuid, by oid and by flavor oid. deploy
 * then registers a VIM on a fresh loopback port and stages a record. It fetches the deploy
 * parameters the server proposes, sends them back unchanged to start the deploy, and polls until
 * the job has ended and the record is NORMAL. Each call whose answer is used goes through ok,
 * which fails the test on any status but 200.
 */
package com.obviro.host;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obviro.core.job.Jobs;

/**
 * A network service of one VNF (one web VDU) deployed over the REST API on its own VIM of the
 * simulated cloud provider, as a user does: register the VIM, import the VNFD, create the NSD,
 * stage the record and deploy it, then wait until the record is NORMAL.
 */
public final class DeployedService {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Shared by every deploy in the JVM and started at a random value from 40000 to 49999, so each
	 * VIM gets its own port and repeated runs rarely reuse one; incrementAndGet makes the first
	 * port one above that start.
	 */
	private static final AtomicInteger PORT = new AtomicInteger(40000 + new java.util.Random().nextInt(10000));

	public final String vendor;
	/** The VIM the VNF was placed on, and the one registered for the service (with its network spaces). */
	public String vim;
	/**
	 * Kept apart from vim because deploy overwrites vim with the VIM that placement actually
	 * chose.
	 */
	public String registeredVim;
	public String vnfd;
	public String nsd;
	public String nsr;
	public String vnfr;
	public final List<String> vdurs = new ArrayList<String>();
	public String deployJob;

	private DeployedService(String vendor) {
		this.vendor = vendor;
	}

	/**
	 * Appends the first eight characters of a random UUID, as in vnfd-3f2a9c1e, so names do not
	 * collide between tests that share one database.
	 */
	public static String unique(String prefix) {
		return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	/**
	 * The whole answer is used as the assertion message, so a failure shows both the status and
	 * the body; only a 200 answer is parsed as JSON.
	 */
	public static JsonNode ok(TestProgram.Answer answer) throws Exception {
		assertEquals(answer.toString(), 200, answer.status);
		return MAPPER.readTree(answer.body);
	}

	/** Imports a VNFD of the vendor (one web VDU) and creates an NSD of it, not deployed. */
	public static DeployedService descriptors(String vendor) throws Exception {
		DeployedService s = new DeployedService(vendor);
		// Template for the two HEAT lifecycle tasks, filled by String.format with the event type
		// and then the task name.
		String task = "{\"cloudProvider\":\"test-cloud-provider\",\"ordinal\":1,\"eventType\":\"%s\","
				+ "\"taskProvider\":\"HEAT\",\"name\":\"%s\",\"mapping\":[]}";
		// The same connection point appears in the VDU's component and in the virtual link's
		// references, which ties the web-vnfc component to web-link.
		String cp = "{\"virtualLinkName\":\"web-link\",\"role\":\"PEER\",\"managementInterface\":true,\"name\":\"web-cp\"}";
		String vnfdJson = "{\"vendor\":\"" + vendor + "\",\"version\":\"1.0\",\"descriptorVersion\":\"1.0\","
				+ "\"enabled\":true,\"standalone\":true,\"autoConfigure\":false,\"monitoringParameters\":[],"
				+ "\"notificationOids\":[],\"dataValues\":[],\"connectionPoints\":[{\"parentType\":\"VNF\","
				+ "\"vnfLinkDescriptorId\":\"web-link\",\"name\":\"vnf-cp\"}],"
				+ "\"deploymentFlavors\":[{\"flavorKey\":\"small\",\"scale\":1,\"constraints\":[],\"name\":\"small\","
				+ "\"vduRequirements\":[{\"vduName\":\"web\",\"instancesRequired\":1,\"licenseRequirements\":[],\"name\":\"web\"}]}],"
				+ "\"vdus\":[{\"ordinal\":1,\"image\":\"web-image\",\"memoryRequired\":2048,\"cpuRequired\":2,\"diskRequired\":10,"
				+ "\"minInstances\":1,\"maxInstances\":2,\"monitoringParameters\":[],\"vnfComponents\":[{\"connectionPoints\":["
				+ cp + "],\"name\":\"web-vnfc\"}],\"dataValues\":[],\"lifecycleTasks\":["
				+ String.format(task, "INSTANTIATE", "instantiate") + "," + String.format(task, "TERMINATE", "terminate")
				+ "],\"licenseRequirements\":[],\"name\":\"web\"}],"
				+ "\"vduDependencies\":[],\"virtualLinks\":[{\"connectivityType\":\"ELAN\",\"qosOptions\":[],"
				+ "\"connectionReferences\":[" + cp + "],\"name\":\"web-link\"}],\"lifecycleTasks\":[],"
				+ "\"name\":\"" + unique("vnfd") + "\"}";
		JsonNode vnfd = ok(TestProgram.put("/nfv/vnfd/import", vnfdJson));
		s.vnfd = vnfd.get("oid").asText();
		// The NSD's VNF flavor must name the VNFD's flavor by its oid, which exists only after the
		// import, so it is read from the import answer.
		String flavor = vnfd.get("deploymentFlavors").get(0).get("oid").asText();

		// The NSD names the VNFD twice, by uuid in vnfds and by oid in vnfFlavors; its flavor key
		// small matches the VNFD's deployment flavor.
		s.nsd = ok(TestProgram.post("/nfv/nsd", "{\"name\":\"" + unique("nsd") + "\",\"vendor\":\"" + vendor
				+ "\",\"version\":\"1.0\",\"enabled\":true,\"vnfds\":[{\"uuid\":\"" + vnfd.get("uuid").asText()
				+ "\"}],\"deploymentFlavors\":[{\"name\":\"ns-small\",\"flavorKey\":\"small\",\"scale\":1,"
				+ "\"vnfFlavors\":[{\"name\":\"web-vnf\",\"vnfId\":\"" + s.vnfd + "\",\"vnfFlavorId\":\"" + flavor
				+ "\",\"instancesRequired\":1}]}]}")).get("oid").asText();

		return s;
	}

	/** Deploys a service whose VNFD has the vendor given. */
	public static DeployedService deploy(String vendor) throws Exception {
		DeployedService s = descriptors(vendor);
		int port = PORT.incrementAndGet();
		s.vim = ok(TestProgram.post("/nfv/vim", "{\"name\":\"" + unique("vim") + "\",\"url\":\"http://127.0.0.1:" + port
				+ "/v3\",\"user\":\"admin\",\"password\":\"admin\",\"cloud_provider\":\"test-cloud-provider\","
				+ "\"private_network_space\":\"10.10.0.0/16\",\"shared_network_space\":\"192.168.100.0/24\",\"priority\":1,"
				+ "\"constraints\":[{\"name\":\"region\",\"value\":\"east\",\"operator\":\"EQ\",\"weight\":0}],"
				+ "\"controllers\":[]}")).get("oid").asText();
		s.registeredVim = s.vim;

		s.nsr = ok(TestProgram.post("/nfv/nsr/stage", "{\"request_id\":\"" + unique("req") + "\",\"name\":\""
				+ unique("ns") + "\",\"nsdIdentifier\":\"" + s.nsd + "\",\"nsdFlavor\":\"ns-small\",\"namespace\":\"test\"}"))
						.get("oid").asText();
		// This answer is not passed through ok, so whatever body the parameters call returns is
		// sent unchanged as the deploy request.
		String parameters = TestProgram.get("/nfv/nsr/" + s.nsr + "/deploy/parameters").body;
		s.deployJob = ok(TestProgram.put("/nfv/nsr/" + s.nsr + "/deploy", parameters)).get("jobId").asText();
		// Polls every 100 ms for at most 60 seconds. Both conditions must hold: a non-zero job
		// status, which waitForJob also treats as ended, and a NORMAL record. A record that reads
		// NORMAL while the job still runs therefore does not end the wait.
		long end = System.currentTimeMillis() + 60000;
		JsonNode record = null;
		while (System.currentTimeMillis() < end) {
			record = ok(TestProgram.get("/nfv/nsr/" + s.nsr));
			if (Jobs.jobStatus(s.deployJob) != 0 && "NORMAL".equals(record.path("status").asText()))
				break;
			Thread.sleep(100);
		}
		// Checked again because the loop also ends on timeout, in which case the last record
		// fetched decides the failure message.
		assertEquals(record.toString(), "NORMAL", record.path("status").asText());
		// Only the first VNF record is read, matching the single VNF the NSD defines; every VDU
		// record's oid is kept.
		JsonNode vnf = record.get("vnf_records").get(0);
		s.vnfr = vnf.get("oid").asText();
		for (JsonNode vdu : vnf.get("vdu_records"))
			s.vdurs.add(vdu.get("oid").asText());
		// placement may have chosen another VIM of the simulated cloud provider
		s.vim = vnf.get("vdu_records").get(0).get("vim_id").asText();
		return s;
	}
}
