/*
 * Exercises the VNFD catalogue end to end through the REST calls of TestProgram and through the
 * VnfdBranchRunner task. Each test imports its own descriptor with DescriptorTestSupport under a
 * name from unique(...). The first test takes one descriptor through a fixed sequence: read by
 * uuid and by oid, disable and enable, JSON and XML export, branching, a refused second branch,
 * and deletion of the branch and then the source. componentPoints and linkReferences turn a
 * descriptor into sorted oid sets, so the wiring of two descriptors can be compared with a plain
 * equals.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.rest.impl.resource.DescriptorTestSupport.importVnfd;
import static com.obviro.nfv.rest.impl.resource.DescriptorTestSupport.sampleNsd;
import static com.obviro.nfv.rest.impl.resource.DescriptorTestSupport.sortedNames;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.json;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.messages;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.ok;
import static com.obviro.host.TestProgram.runTask;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obviro.core.job.Job;
import com.obviro.host.TestProgram;
import com.obviro.host.TestProgram.Answer;

/** The VNFD catalogue over /nfv/vnfd, with its branch by REST and by VnfdBranchRunner. */
public class VnfdResourceTest {
	/**
	 * User-data keys that carry the branch's name and version into VnfdBranchRunner in the second
	 * test.
	 */
	private static final String BRANCH_NAME = "TASKDEF-1427230706688_Name";
	private static final String BRANCH_VERSION = "TASKDEF-1427230706688_Version";

	/** The oids of the connection points of the VDUs' components, and of the link's references. */
	private static Set<String> componentPoints(JsonNode vnfd) {
		Set<String> oids = new TreeSet<String>();
		// Only the first component of each VDU and that component's first connection point are
		// read, so each VDU adds one oid. The TreeSet makes the result independent of VDU order:
		// VDUs listed as b then a still give {a, b}.
		for (JsonNode vdu : vnfd.get("vdus"))
			oids.add(vdu.get("vnfComponents").get(0).get("connectionPoints").get(0).get("oid").asText());
		return oids;
	}

	/**
	 * Collects the oids referenced by the first virtual link only, sorted, so the result can be
	 * compared with componentPoints whatever their order.
	 */
	private static Set<String> linkReferences(JsonNode vnfd) {
		Set<String> oids = new TreeSet<String>();
		for (JsonNode cp : vnfd.get("virtualLinks").get(0).get("connectionReferences"))
			oids.add(cp.get("oid").asText());
		return oids;
	}

	@Test
	public void vnfdIsImportedWholeReadSwitchedExportedBranchedAndDeleted() throws Exception {
		JsonNode vnfd = importVnfd(unique("vnfd"));
		String oid = vnfd.get("oid").asText();
		String uuid = vnfd.get("uuid").asText();
		// The oid of the first link, checked later against the external point and against the
		// branch's own link.
		String link = vnfd.get("virtualLinks").get(0).get("oid").asText();

		// The validators tie the parts together: the link's references are the components' points,
		// the external point names the link, the VDU requirements name their VDUs.
		assertEquals(2, vnfd.get("vdus").size());
		// Set equality means every component point is referenced by the link and the link
		// references nothing else.
		assertEquals(componentPoints(vnfd), linkReferences(vnfd));
		assertEquals(link, vnfd.get("connectionPoints").get(0).get("vnfLinkDescriptorId").asText());
		for (JsonNode requirement : vnfd.get("deploymentFlavors").get(0).get("vduRequirements"))
			assertTrue(requirement.get("vduId").asText().startsWith("NFV-Vdu::"));
		assertEquals("region", vnfd.get("deploymentFlavors").get(0).get("constraints").get(0).get("name").asText());

		// The listing is not limited to this test's records, so the check is that its own name is
		// present, not a count.
		assertTrue(sortedNames(ok(TestProgram.get("/nfv/vnfd")).get("vnfds")).contains(vnfd.get("name").asText()));
		JsonNode read = ok(TestProgram.get("/nfv/vnfd/" + uuid));
		assertEquals(oid, read.get("oid").asText());
		assertEquals(linkReferences(vnfd), linkReferences(read));
		// The same path segment accepts an oid as well as a uuid, and both resolve to one record.
		assertEquals(uuid, ok(TestProgram.get("/nfv/vnfd/" + oid)).get("uuid").asText());

		// Each switch answers 200 when it changes the state and 304 when the descriptor is already
		// in that state. The sequence ends enabled, which is the state the export and branch below
		// run in.
		assertEquals(200, TestProgram.put("/nfv/vnfd/" + uuid + "/disable", "").status);
		assertEquals(304, TestProgram.put("/nfv/vnfd/" + uuid + "/disable", "").status);
		assertEquals(200, TestProgram.put("/nfv/vnfd/" + uuid + "/enable", "").status);
		assertEquals(304, TestProgram.put("/nfv/vnfd/" + uuid + "/enable", "").status);

		assertEquals(2, ok(TestProgram.get("/nfv/vnfd/" + uuid + "/export")).get("vdus").size());
		// The second argument asks for XML, and the check expects the oid as the first child of a
		// vnfd root element.
		Answer xml = TestProgram.get("/nfv/vnfd/" + uuid + "/export", "application/xml");
		assertTrue(xml.body, xml.body.contains("<vnfd><oid>" + oid + "</oid>"));

		// The branch is a new version of its own parts, its connection point on its own link.
		JsonNode branch = ok(TestProgram.post("/nfv/vnfd/" + uuid + "/branch", "{\"version\":\"2.0\"}"));
		String branchOid = branch.get("oid").asText();
		// The branch is a new record, so it gets its own oid while keeping the source's name, and
		// versionParent points back to the source's oid.
		assertNotEquals(oid, branchOid);
		assertEquals(vnfd.get("name"), branch.get("name"));
		assertEquals("2.0", branch.get("version").asText());
		assertEquals(oid, branch.get("versionParent").asText());
		String branchLink = branch.get("virtualLinks").get(0).get("oid").asText();
		assertNotEquals(link, branchLink);
		// The branch is read back from storage to confirm its external point names the branch's
		// own link. The next lines confirm that the source's point still names the original link.
		JsonNode storedBranch = ok(TestProgram.get("/nfv/vnfd/" + branchOid));
		assertEquals(branchLink, storedBranch.get("connectionPoints").get(0).get("vnfLinkDescriptorId").asText());
		assertEquals(componentPoints(storedBranch), linkReferences(storedBranch));
		assertEquals(link, ok(TestProgram.get("/nfv/vnfd/" + oid)).get("connectionPoints").get(0)
				.get("vnfLinkDescriptorId").asText());

		// Branching the same source to version 2.0 again is refused with 400, and the message is
		// built from the name and version.
		Answer again = TestProgram.post("/nfv/vnfd/" + uuid + "/branch", "{\"version\":\"2.0\"}");
		assertEquals(400, again.status);
		assertEquals("A VNF descriptor " + vnfd.get("name").asText() + " version 2.0 already exists.",
				json(again).get("message").asText());

		// An unknown id gives 404 for read, export and delete alike.
		assertEquals(404, TestProgram.get("/nfv/vnfd/no-such-vnfd").status);
		assertEquals(404, TestProgram.get("/nfv/vnfd/no-such-vnfd/export").status);
		assertEquals(404, TestProgram.delete("/nfv/vnfd/no-such-vnfd").status);
		// The branch is deleted by oid and the source by uuid, so both forms of id are covered for
		// deletion.
		assertEquals(200, TestProgram.delete("/nfv/vnfd/" + branchOid).status);
		assertEquals(404, TestProgram.get("/nfv/vnfd/" + branchOid).status);
		assertEquals(200, TestProgram.delete("/nfv/vnfd/" + uuid).status);
	}

	/**
	 * VnfdBranchRunner takes the source oid as its target and reads the new name and version from
	 * the user data. A version 3.0 branch under a new name succeeds, while a run with null data
	 * fails, because the branch would match its source.
	 */
	@Test
	public void branchRunnerMakesANewVersionOnlyWhenNameOrVersionDiffer() throws Exception {
		JsonNode vnfd = importVnfd(unique("vnfd"));
		String oid = vnfd.get("oid").asText();

		Map<String, Object> data = new HashMap<String, Object>();
		data.put(BRANCH_NAME, unique("branch"));
		data.put(BRANCH_VERSION, "3.0");
		// The state is asserted as soon as runTask returns, so the test relies on getting a
		// finished job back. messages(...) supplies the failure text.
		Job branched = runTask("VnfdBranchRunner", oid, data);
		assertEquals(messages(branched), Job.State.SUCCEEDED, branched.getState());
		JsonNode list = ok(TestProgram.get("/nfv/vnfd")).get("vnfds");
		// The branch is matched on name, version 3.0 and parent oid together, because other
		// descriptors share the listing.
		boolean found = false;
		for (JsonNode v : list)
			found |= v.get("name").asText().equals(data.get(BRANCH_NAME)) && v.get("version").asText().equals("3.0")
					&& v.get("versionParent").asText().equals(oid);
		assertTrue(list.toString(), found);

		// Without user data the runner takes the source's own name and version.
		Job same = runTask("VnfdBranchRunner", oid, null);
		assertEquals(Job.State.FAILED, same.getState());
		assertTrue(messages(same), messages(same).contains(
				"Branch " + vnfd.get("name").asText() + " must differ from its source descriptor in name or version."));
	}

	/** ConstraintBeanValidator: a flavor constraint needs a name, a value, and a second value for BTW. */
	@Test
	public void flavorConstraintsTheirRulesRefuseAreNotImported() throws Exception {
		// Each case pairs the JSON of a single constraint with the exact message the import must
		// answer. The third case has a name and a value but no second value for BTW.
		String[][] cases = { { "{\"value\":\"east\"}", "A constraint must have a name." },
				{ "{\"name\":\"region\"}", "Constraint region must have a value." },
				{ "{\"name\":\"cpu\",\"value\":\"1\",\"operator\":\"BTW\"}",
						"Constraint cpu uses the BTW operator and needs a second value." } };
		for (String[] c : cases) {
			String name = unique("vnfd");
			// The sample NSD's first VNFD is renamed per case so each import can be told apart.
			// putArray replaces whatever constraints that first flavor had with this single one.
			ObjectNode vnfd = (ObjectNode) sampleNsd().get("vnfds").get(0);
			vnfd.put("name", name);
			((ObjectNode) vnfd.get("deploymentFlavors").get(0)).putArray("constraints")
					.add(new ObjectMapper().readTree(c[0]));
			Answer refused = TestProgram.put("/nfv/vnfd/import", vnfd.toString());
			assertEquals(refused.toString(), 400, refused.status);
			assertEquals(c[1], json(refused).get("message").asText());
			// A refused import leaves nothing behind: the unique name appears nowhere in the
			// listing.
			assertTrue(!ok(TestProgram.get("/nfv/vnfd")).toString().contains(name));
		}
	}
}
