/*
 * Runs one monitor attribute through the REST resource: import of the sample under a unique name,
 * reads by uuid and by oid, updates by oid and by uuid, JSON and XML export, a refused duplicate
 * import, delete, and delete of all.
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

/** The monitor attributes over /nfv/monitor/attributes. */
public class MonitorAttributeResourceTest {

	@Test
	public void attributeIsImportedReadUpdatedExportedAndDeleted() throws Exception {
		ObjectNode sample = (ObjectNode) ok(TestProgram.get("/nfv/monitor/attributes/sample-json"));
		String name = unique("attr");
		sample.put("name", name);
		JsonNode attr = ok(TestProgram.put("/nfv/monitor/attributes/import", sample.toString()));
		String oid = attr.get("oid").asText();
		String uuid = attr.get("uuid").asText();
		// The import keeps the sample's uuid, so a second import of the same sample below collides
		// on it.
		assertEquals(sample.get("uuid").asText(), uuid);
		assertEquals("TYPE_DOUBLE", attr.get("type").asText());

		assertTrue(sortedNames(ok(TestProgram.get("/nfv/monitor/attributes"))).contains(name));
		assertEquals(oid, ok(TestProgram.get("/nfv/monitor/attributes/" + uuid)).get("oid").asText());
		assertEquals(uuid, ok(TestProgram.get("/nfv/monitor/attributes/" + oid)).get("uuid").asText());

		// The copy is edited, and attr keeps the imported values.
		ObjectNode changed = (ObjectNode) attr.deepCopy();
		changed.put("units", "percent");
		assertEquals("percent", ok(TestProgram.put("/nfv/monitor/attributes/" + oid, changed.toString())).get("units")
				.asText());
		// The export reflects the update, in JSON and in XML.
		assertEquals("percent", ok(TestProgram.get("/nfv/monitor/attributes/" + oid + "/export")).get("units").asText());
		Answer xml = TestProgram.get("/nfv/monitor/attributes/" + oid + "/export", "application/xml");
		assertTrue(xml.body, xml.body.contains("<units>percent</units>"));
		// the path names the attribute that a body without an id updates
		changed.remove("oid");
		assertEquals("bytes", ok(TestProgram.put("/nfv/monitor/attributes/" + uuid, changed.put("units", "bytes").toString()))
				.get("units").asText());

		// The uuid is the attribute's unique key.
		assertEquals(409, TestProgram.put("/nfv/monitor/attributes/import", sample.toString()).status);

		// Once deleted, every access by the oid answers 404, a second delete included.
		assertEquals(200, TestProgram.delete("/nfv/monitor/attributes/" + oid).status);
		assertEquals(404, TestProgram.get("/nfv/monitor/attributes/" + oid).status);
		assertEquals(404, TestProgram.get("/nfv/monitor/attributes/" + oid + "/export").status);
		assertEquals(404, TestProgram.put("/nfv/monitor/attributes/" + oid, changed.toString()).status);
		assertEquals(404, TestProgram.delete("/nfv/monitor/attributes/" + oid).status);

		// Two more imports, each under a unique name, make sure the list is not empty before the
		// delete of all, after which it has size 0.
		for (int i = 0; i < 2; i++)
			ok(TestProgram.put("/nfv/monitor/attributes/import", ((ObjectNode) ok(
					TestProgram.get("/nfv/monitor/attributes/sample-json"))).put("name", unique("attr")).toString()));
		assertEquals(200, TestProgram.delete("/nfv/monitor/attributes/all").status);
		assertEquals(0, ok(TestProgram.get("/nfv/monitor/attributes")).size());
	}
}
