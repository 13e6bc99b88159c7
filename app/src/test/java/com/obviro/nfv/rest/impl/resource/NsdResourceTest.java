/*
 * Covers the NSD catalogue. An NSD built by createNsd around a freshly imported VNFD is read back
 * in the form the server stored, looked up by oid or uuid, disabled and enabled, exported, and
 * deleted. The second test stages a record from an NSD and checks that neither the NSD nor its
 * VNFD can be deleted after that. Each test imports its own VNFD under a unique name, so its names
 * don't collide with other tests.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.rest.impl.resource.DescriptorTestSupport.createNsd;
import static com.obviro.nfv.rest.impl.resource.DescriptorTestSupport.importVnfd;
import static com.obviro.nfv.rest.impl.resource.DescriptorTestSupport.sortedNames;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.json;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.ok;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.registerVim;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obviro.host.TestProgram;
import com.obviro.host.TestProgram.Answer;

/** The NSD catalogue over /nfv/nsd. */
public class NsdResourceTest {

	@Test
	public void nsdIsStoredWholeReadSwitchedExportedAndDeleted() throws Exception {
		JsonNode vnfd = importVnfd(unique("vnfd"));
		JsonNode nsd = createNsd(vnfd);
		String oid = nsd.get("oid").asText();
		String uuid = nsd.get("uuid").asText();

		// The constituent VNF names the VNFD's flavor by name; the validator fills in its oid.
		JsonNode vnfFlavor = nsd.get("deploymentFlavors").get(0).get("vnfFlavors").get(0);
		assertEquals(vnfd.get("deploymentFlavors").get(0).get("oid").asText(), vnfFlavor.get("vnfFlavorId").asText());
		assertEquals(vnfd.get("name").asText(), vnfFlavor.get("vnfName").asText());
		// The stored NSD also links back: vnfds holds the VNFD's oid, and each connection point's
		// parentId is the NSD's own oid.
		assertEquals(vnfd.get("oid").asText(), nsd.get("vnfds").get(0).get("oid").asText());
		assertEquals(oid, nsd.get("connectionPoints").get(0).get("parentId").asText());
		assertEquals(2, nsd.get("virtualLinks").get(0).get("connectionReferences").size());

		// The listing nests the descriptors under nsds.
		assertTrue(sortedNames(ok(TestProgram.get("/nfv/nsd")).get("nsds")).contains(nsd.get("name").asText()));
		assertEquals(oid, ok(TestProgram.get("/nfv/nsd/" + uuid)).get("oid").asText());
		assertEquals(uuid, ok(TestProgram.get("/nfv/nsd/" + oid)).get("uuid").asText());

		// Switching to the state already held answers 304 instead of 200, so each switch is tried
		// twice.
		assertEquals(200, TestProgram.put("/nfv/nsd/" + uuid + "/disable", "").status);
		assertEquals(304, TestProgram.put("/nfv/nsd/" + uuid + "/disable", "").status);
		assertEquals(false, ok(TestProgram.get("/nfv/nsd/" + oid)).get("enabled").asBoolean());
		assertEquals(200, TestProgram.put("/nfv/nsd/" + uuid + "/enable", "").status);
		assertEquals(304, TestProgram.put("/nfv/nsd/" + uuid + "/enable", "").status);

		assertEquals(nsd.get("name"), ok(TestProgram.get("/nfv/nsd/" + uuid + "/export")).get("name"));
		Answer xml = TestProgram.get("/nfv/nsd/" + uuid + "/export", "application/xml");
		assertEquals(200, xml.status);
		// The XML export opens with an nsd element whose first child is the oid.
		assertTrue(xml.body, xml.body.contains("<nsd><oid>" + oid + "</oid>"));

		// Name and version make the descriptor's unique key.
		ObjectNode again = (ObjectNode) nsd.deepCopy();
		// Clearing oid and uuid leaves only name and version the same, so the 409 comes from
		// those, and its message names NFV_NSD.
		again.putNull("oid").putNull("uuid");
		Answer twice = TestProgram.post("/nfv/nsd", again.toString());
		assertEquals(twice.toString(), 409, twice.status);
		assertTrue(twice.body, json(twice).get("message").asText().contains("NFV_NSD"));

		// Every path on an unknown identifier answers 404: read, export, enable and delete.
		assertEquals(404, TestProgram.get("/nfv/nsd/no-such-nsd").status);
		assertEquals(404, TestProgram.get("/nfv/nsd/no-such-nsd/export").status);
		assertEquals(404, TestProgram.put("/nfv/nsd/no-such-nsd/enable", "").status);
		assertEquals(404, TestProgram.delete("/nfv/nsd/no-such-nsd").status);
		// Delete accepts the uuid, and the read by oid that follows confirms the same descriptor
		// is gone.
		assertEquals(200, TestProgram.delete("/nfv/nsd/" + uuid).status);
		assertEquals(404, TestProgram.get("/nfv/nsd/" + oid).status);
	}

	@Test
	public void descriptorsARecordUsesAreNotDeleted() throws Exception {
		String vim = registerVim(unique("vim"), "").get("oid").asText();
		JsonNode vnfd = importVnfd(unique("vnfd"));
		JsonNode nsd = createNsd(vnfd);
		// Here the stage request names the NSD and its flavor by uuid.
		ObjectNode params = new ObjectMapper().createObjectNode();
		params.put("request_id", unique("req")).put("name", unique("nsr")).put("namespace", "test")
				.put("nsdIdentifier", nsd.get("uuid").asText())
				.put("nsdFlavor", nsd.get("deploymentFlavors").get(0).get("uuid").asText());
		params.putArray("vimList").add(vim);
		ok(TestProgram.post("/nfv/nsr/stage", params.toString()));

		// The staged record keeps both descriptors in use, so each delete answers 400 with its own
		// message, and the NSD can still be read afterwards.
		Answer nsdDelete = TestProgram.delete("/nfv/nsd/" + nsd.get("oid").asText());
		assertEquals(400, nsdDelete.status);
		assertEquals("The network service descriptor is used by network service records and cannot be deleted.",
				json(nsdDelete).get("message").asText());
		Answer vnfdDelete = TestProgram.delete("/nfv/vnfd/" + vnfd.get("oid").asText());
		assertEquals(400, vnfdDelete.status);
		assertEquals("The VNF descriptor is used by VNF records and cannot be deleted.",
				json(vnfdDelete).get("message").asText());
		assertEquals(200, TestProgram.get("/nfv/nsd/" + nsd.get("oid").asText()).status);
	}
}
