/*
 * Checks the VNFM registry's create, list, read, update and delete over REST, and its duplicate
 * rule. Every registration starts from the server's own sample-json with a name from unique(...)
 * and a url built from that name, so the url clash in the second test happens only where the test
 * makes it.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.ok;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obviro.host.TestProgram;
import com.obviro.host.TestProgram.Answer;

/** The VNFM registry over /nfv/vnfm. */
public class VnfmResourceTest {

	/** The sample with a name and url of its own. */
	private static ObjectNode vnfm(String name) throws Exception {
		// The sample is fetched on every call, so every VNFM carries the sample's constraints. The
		// url embeds the name, so it is unique whenever the name is.
		ObjectNode vnfm = (ObjectNode) ok(TestProgram.get("/nfv/vnfm/sample-json"));
		vnfm.put("name", name);
		vnfm.put("url", "http://10.2.2.2/" + name);
		return vnfm;
	}

	@Test
	public void vnfmIsRegisteredListedReadUpdatedAndDeleted() throws Exception {
		JsonNode vnfm = ok(TestProgram.post("/nfv/vnfm", vnfm(unique("vnfm")).toString()));
		String oid = vnfm.get("oid").asText();
		String uuid = vnfm.get("uuid").asText();
		assertTrue(ok(TestProgram.get("/nfv/vnfm")).toString().contains(oid));
		assertEquals(uuid, ok(TestProgram.get("/nfv/vnfm/" + oid)).get("uuid").asText());

		// The created record, which holds its oid and uuid, is edited and sent back whole by uuid.
		// The added zone constraint brings the count to 2, so the sample holds one constraint.
		ObjectNode changed = (ObjectNode) vnfm;
		changed.put("vendor", "other-vendor");
		((ArrayNode) changed.get("constraints"))
				.add(new ObjectMapper().readTree("{\"name\":\"zone\",\"value\":\"a\"}"));
		JsonNode updated = ok(TestProgram.put("/nfv/vnfm/" + uuid, changed.toString()));
		assertEquals("other-vendor", updated.get("vendor").asText());
		assertEquals(2, ok(TestProgram.get("/nfv/vnfm/" + oid)).get("constraints").size());

		assertEquals(200, TestProgram.delete("/nfv/vnfm/" + uuid).status);
		assertEquals(404, TestProgram.get("/nfv/vnfm/" + oid).status);
	}

	@Test
	public void sameConstraintNamesAreAllowedButNotTheSameUrl() throws Exception {
		ObjectNode first = vnfm(unique("vnfm"));
		ok(TestProgram.post("/nfv/vnfm", first.toString()));
		// A second VNFM with the same "region" constraint is its own.
		ok(TestProgram.post("/nfv/vnfm", vnfm(unique("vnfm")).toString()));

		// Only the name changes, so the first VNFM's url is kept. The 400 therefore shows that the
		// url must be unique, while names and constraints may repeat.
		first.put("name", unique("vnfm"));
		Answer twice = TestProgram.post("/nfv/vnfm", first.toString());
		assertEquals(400, twice.status);
		assertTrue(twice.body, twice.body.contains("Duplicate object error"));

		// Update and delete by an unknown id answer 404, even when the body is valid.
		assertEquals(404, TestProgram.put("/nfv/vnfm/no-such-vnfm", first.toString()).status);
		assertEquals(404, TestProgram.delete("/nfv/vnfm/no-such-vnfm").status);
	}
}
