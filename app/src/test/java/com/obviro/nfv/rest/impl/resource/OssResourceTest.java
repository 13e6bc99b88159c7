/*
 * Drives the OSS registry on /nfv/oss through the test host's HTTP calls. One test registers an
 * OSS, finds it in the list and by uuid, edits a fetched copy, and deletes it. The other checks
 * that a second registration differing only in name is refused, and that unknown ids give 404.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.ok;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obviro.host.TestProgram;
import com.obviro.host.TestProgram.Answer;

/** The OSS registry over /nfv/oss. */
public class OssResourceTest {

	/**
	 * Every identifying field (url, oss_id, login account) is derived from name, so a unique name
	 * gives a record no other test clashes with; the single data value is "lab".
	 */
	private static String oss(String name) {
		return "{\"name\":\"" + name + "\",\"description\":\"north OSS\",\"provider\":\"acme\",\"url\":\"http://10.3.3.3/"
				+ name + "\",\"user\":\"oss\",\"password\":\"secret\",\"oss_id\":\"" + name + "\","
				+ "\"mano_login_account\":\"" + name + "-login\",\"data_values\":[{\"name\":\"site\",\"value\":\"lab\"}]}";
	}

	@Test
	public void ossIsRegisteredListedReadUpdatedAndDeleted() throws Exception {
		String name = unique("oss");
		JsonNode oss = ok(TestProgram.post("/nfv/oss", oss(name)));
		String oid = oss.get("oid").asText();
		assertEquals("lab", oss.get("data_values").get(0).get("value").asText());
		assertTrue(ok(TestProgram.get("/nfv/oss")).toString().contains(oid));
		assertEquals(name, ok(TestProgram.get("/nfv/oss/" + oss.get("uuid").asText())).get("name").asText());

		// The record read by oid is edited in place and sent whole, so only the description and
		// the first data value differ from what is stored.
		ObjectNode changed = (ObjectNode) ok(TestProgram.get("/nfv/oss/" + oid));
		changed.put("description", "changed");
		((ObjectNode) changed.get("data_values").get(0)).put("value", "lab-2");
		JsonNode updated = ok(TestProgram.put("/nfv/oss/" + oid, changed.toString()));
		assertEquals("changed", updated.get("description").asText());
		// Reading again after the put shows the nested data value was persisted, not only echoed
		// in the update answer.
		assertEquals("lab-2", ok(TestProgram.get("/nfv/oss/" + oid)).get("data_values").get(0).get("value").asText());

		assertEquals(200, TestProgram.delete("/nfv/oss/" + oid).status);
		assertEquals(404, TestProgram.get("/nfv/oss/" + oid).status);
	}

	@Test
	public void urlIsUniqueAndUnknownIdsAreNotFound() throws Exception {
		String name = unique("oss");
		ok(TestProgram.post("/nfv/oss", oss(name)));
		// Replacing the leading "name":"<name> prefix renames the OSS to "other" while url, oss_id
		// and login keep the first record's values, so the refusal comes from those kept fields.
		Answer twice = TestProgram.post("/nfv/oss", oss(name).replace("\"name\":\"" + name, "\"name\":\"other"));
		assertEquals(400, twice.status);
		assertTrue(twice.body, twice.body.contains("Duplicate object error"));

		// Unknown ids give 404 for put and delete alike, even with a valid body.
		assertEquals(404, TestProgram.put("/nfv/oss/no-such-oss", oss(name)).status);
		assertEquals(404, TestProgram.delete("/nfv/oss/no-such-oss").status);
	}
}
