/*
 * Walks one PNFD built from the server's sample JSON through create, lookup by uuid and by oid,
 * the disable/enable switch, update, duplicate create and delete on /nfv/pnfd. The oid and uuid
 * from the create answer are captured once and reused by every later call. The steps must run in
 * order because each relies on the record the previous one left.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.rest.impl.resource.DescriptorTestSupport.sortedNames;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.ok;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obviro.host.TestProgram;
import com.obviro.host.TestProgram.Answer;

/** The PNFD catalogue over /nfv/pnfd. */
public class PnfdResourceTest {

	@Test
	public void pnfdIsCreatedReadSwitchedUpdatedAndDeleted() throws Exception {
		// Only the name is made unique; the rest of the sample is posted as the server offers it,
		// and the same modified sample is posted again later to provoke the duplicate.
		ObjectNode sample = (ObjectNode) ok(TestProgram.get("/nfv/pnfd/sample-json"));
		sample.put("name", unique("pnfd"));
		JsonNode pnfd = ok(TestProgram.post("/nfv/pnfd", sample.toString()));
		String oid = pnfd.get("oid").asText();
		String uuid = pnfd.get("uuid").asText();
		// The server links each connection point back to its PNFD, setting parentId to the new oid
		// and parentType to PNF.
		assertEquals(oid, pnfd.get("connectionPoints").get(0).get("parentId").asText());
		assertEquals("PNF", pnfd.get("connectionPoints").get(0).get("parentType").asText());

		assertTrue(sortedNames(ok(TestProgram.get("/nfv/pnfd")).get("pnfds")).contains(sample.get("name").asText()));
		assertEquals(oid, ok(TestProgram.get("/nfv/pnfd/" + uuid)).get("oid").asText());
		assertEquals(uuid, ok(TestProgram.get("/nfv/pnfd/" + oid)).get("uuid").asText());

		// The first call that changes the state gives 200; a repeat that finds the PNFD already in
		// that state gives 304.
		assertEquals(200, TestProgram.put("/nfv/pnfd/" + uuid + "/disable", "").status);
		assertEquals(304, TestProgram.put("/nfv/pnfd/" + uuid + "/disable", "").status);
		assertEquals(200, TestProgram.put("/nfv/pnfd/" + uuid + "/enable", "").status);
		assertEquals(304, TestProgram.put("/nfv/pnfd/" + uuid + "/enable", "").status);

		// Works on a deep copy so pnfd stays as created; the added point gets a fresh uuid, so the
		// update grows the list from one to two points.
		ObjectNode changed = (ObjectNode) pnfd.deepCopy();
		changed.put("description", "changed");
		((ObjectNode) changed.withArray("connectionPoints").addObject()).put("name", "cp2").put("uuid", unique("cp"));
		JsonNode updated = ok(TestProgram.put("/nfv/pnfd/" + uuid, changed.toString()));
		assertEquals("changed", updated.get("description").asText());
		assertEquals(2, ok(TestProgram.get("/nfv/pnfd/" + oid)).get("connectionPoints").size());

		// The name is the same as the stored PNFD's, so the store refuses it with 409 and a body
		// mentioning NFV_PNFDESCRIPTOR.
		Answer twice = TestProgram.post("/nfv/pnfd", sample.toString());
		assertEquals(409, twice.status);
		assertTrue(twice.body, twice.body.contains("NFV_PNFDESCRIPTOR"));

		assertEquals(404, TestProgram.get("/nfv/pnfd/no-such-pnfd").status);
		assertEquals(404, TestProgram.put("/nfv/pnfd/no-such-pnfd", changed.toString()).status);
		assertEquals(404, TestProgram.delete("/nfv/pnfd/no-such-pnfd").status);
		assertEquals(200, TestProgram.delete("/nfv/pnfd/" + uuid).status);
		assertEquals(404, TestProgram.get("/nfv/pnfd/" + oid).status);
	}
}
