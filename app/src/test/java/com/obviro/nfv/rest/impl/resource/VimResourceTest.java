/*
 * Tests the VIM registry on /nfv/vim against the simulated test-cloud-provider. The first test
 * registers a VIM with an extra hypervisors constraint, reads it by oid and by name, updates it,
 * and queries its namespaces and host names. It then runs VimResyncRunner, which fills the NFVI
 * capacity kept under the VIM's name, and VimDeleteRunner, which removes both the VIM and that
 * capacity. The second test checks the required fields, the cloud provider, duplicate names and
 * unknown ids.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.json;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.messages;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.ok;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.registerVim;
import static com.obviro.host.TestProgram.runTask;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.unique;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.vimJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obviro.core.job.Job;
import com.obviro.host.TestProgram;
import com.obviro.host.TestProgram.Answer;

/** The VIM registry over /nfv/vim, with the resync and delete tasks, on the simulated VIM. */
public class VimResourceTest {

	@Test
	public void vimIsRegisteredReadUpdatedResyncedAndDeleted() throws Exception {
		// The sample VIM the server offers names test-cloud-provider, the same provider every body
		// from vimJson uses.
		assertEquals("test-cloud-provider", ok(TestProgram.get("/nfv/vim/sample-json")).get("cloud_provider").asText());

		String name = unique("vim");
		// The extra constraint starts with a comma because vimJson splices it after the region
		// constraint.
		JsonNode vim = registerVim(name, ",{\"name\":\"hypervisors\",\"value\":\"2\"}");
		String oid = vim.get("oid").asText();
		assertTrue(ok(TestProgram.get("/nfv/vim")).toString().contains(oid));
		assertEquals(oid, ok(TestProgram.get("/nfv/vim/" + name)).get("oid").asText());

		ObjectNode changed = (ObjectNode) vim;
		changed.put("description", "changed");
		assertEquals("changed", ok(TestProgram.put("/nfv/vim/" + oid, changed.toString())).get("description").asText());
		// Two constraints, region from vimJson plus hypervisors, show the update kept the list
		// intact.
		assertEquals(2, ok(TestProgram.get("/nfv/vim/" + oid)).get("constraints").size());

		// The simulated VIM answers one namespace, and two host names matching the hypervisors
		// value of 2.
		assertEquals("[\"test\"]", ok(TestProgram.get("/nfv/vim/" + oid + "/namespaces")).get("results").toString());
		assertEquals("[\"node-1\",\"node-2\"]",
				ok(TestProgram.get("/nfv/vim/" + oid + "/hostnames")).get("results").toString());

		// The resync reads the capacity of the simulated VIM: two hosts of 32 cpus.
		Job resync = runTask("VimResyncRunner", oid, null);
		assertEquals(messages(resync), Job.State.SUCCEEDED, resync.getState());
		assertTrue(messages(resync), messages(resync).contains("VIM Capacity Resync Successful for VIM: " + name));
		// The capacity record is looked up by the VIM's name, not its oid, and its cpuTotal sums
		// the hosts.
		assertEquals(64, ok(TestProgram.get("/nfv/nfvi/" + name)).get("cpuTotal").asInt());

		Job delete = runTask("VimDeleteRunner", oid, null);
		assertEquals(messages(delete), Job.State.SUCCEEDED, delete.getState());
		assertEquals(404, TestProgram.get("/nfv/vim/" + oid).status);
		// Deleting the VIM also removes its NFVI capacity record.
		assertEquals(404, TestProgram.get("/nfv/nfvi/" + name).status);
	}

	@Test
	public void registrationIsValidated() throws Exception {
		String name = unique("vim");
		// Each pass parses a fresh body, so exactly one required field is missing at a time; the
		// message capitalizes the field name, so url gives "Url is required for the VIM."
		for (String field : new String[] { "user", "password", "url" }) {
			ObjectNode body = (ObjectNode) new ObjectMapper().readTree(vimJson(name, ""));
			body.remove(field);
			Answer a = TestProgram.post("/nfv/vim", body.toString());
			assertEquals(a.toString(), 400, a.status);
			assertEquals(StringUtils.capitalize(field) + " is required for the VIM.", json(a).get("message").asText());
		}

		// Renaming the provider makes it unknown; the refusal lists the known providers, here
		// [test-cloud-provider].
		Answer unknown = TestProgram.post("/nfv/vim", vimJson(name, "").replace("test-cloud-provider", "no-such-cloud"));
		assertEquals(400, unknown.status);
		assertTrue(unknown.body, unknown.body.contains("[test-cloud-provider]"));

		registerVim(name, "");
		// The second body gets a new port from vimJson, so its url differs and the duplicate is
		// the name.
		Answer twice = TestProgram.post("/nfv/vim", vimJson(name, ""));
		assertEquals(400, twice.status);
		assertTrue(twice.body, twice.body.contains("Duplicate object error"));

		// Unknown ids give 404 for put and delete.
		assertEquals(404, TestProgram.put("/nfv/vim/no-such-vim", vimJson(name, "")).status);
		assertEquals(404, TestProgram.delete("/nfv/vim/no-such-vim").status);
	}
}
