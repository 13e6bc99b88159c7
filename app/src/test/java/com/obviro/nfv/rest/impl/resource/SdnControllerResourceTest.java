/*
 * Exercises SDN controllers on /nfv/sdn using copies of the server's sample controller, whose
 * provider must be sample-sdn-provider. One test registers a controller, reads it by oid and name,
 * updates it, and removes it through the SdnDeleteRunner task. The other checks that the provider
 * refuses a controller without url, and that a second controller with the same url is refused.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.messages;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.ok;
import static com.obviro.host.TestProgram.runTask;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obviro.core.job.Job;
import com.obviro.host.TestProgram;
import com.obviro.host.TestProgram.Answer;

/** SDN controllers over /nfv/sdn, kept on the SDN stand-in "sample-sdn-provider". */
public class SdnControllerResourceTest {

	/** The sample with a name and url of its own. */
	private static ObjectNode controller(String name) throws Exception {
		// Checking the provider here makes every test fail early if the sample names another
		// provider.
		ObjectNode sdn = (ObjectNode) ok(TestProgram.get("/nfv/sdn/sample-json"));
		assertEquals("sample-sdn-provider", sdn.get("provider").asText());
		sdn.put("name", name);
		// The url embeds the name, so controllers built from different unique names never share a
		// url.
		sdn.put("url", "http://10.4.4.4:8181/" + name);
		return sdn;
	}

	@Test
	public void controllerIsRegisteredReadUpdatedAndDeletedOnTheProvider() throws Exception {
		JsonNode sdn = ok(TestProgram.post("/nfv/sdn", controller(unique("sdn")).toString()));
		String oid = sdn.get("oid").asText();
		assertTrue(ok(TestProgram.get("/nfv/sdn")).toString().contains(oid));
		// A lookup by the controller's name answers the same oid that creation gave.
		assertEquals(oid, ok(TestProgram.get("/nfv/sdn/" + sdn.get("name").asText())).get("oid").asText());

		// The create answer itself is edited and sent back, so the put carries every stored field.
		ObjectNode changed = (ObjectNode) sdn;
		changed.put("description", "changed");
		assertEquals("changed", ok(TestProgram.put("/nfv/sdn/" + oid, changed.toString())).get("description").asText());

		// The delete task removes the controller from the provider too, which fails for one the
		// provider does not hold.
		Job delete = runTask("SdnDeleteRunner", oid, null);
		// messages(delete) is the failure text, so a failed task shows the messages of its job and
		// all child jobs.
		assertEquals(messages(delete), Job.State.SUCCEEDED, delete.getState());
		assertEquals(404, TestProgram.get("/nfv/sdn/" + oid).status);
	}

	@Test
	public void providerRefusesAControllerWithoutUrlAndUrlsAreUnique() throws Exception {
		ObjectNode noUrl = controller(unique("sdn"));
		// Only url is removed and the remaining sample fields stay valid, so the 400 comes from
		// the provider's "has no url" check.
		noUrl.remove("url");
		Answer refused = TestProgram.post("/nfv/sdn", noUrl.toString());
		assertEquals(400, refused.status);
		assertTrue(refused.body, refused.body.contains("has no url"));

		ObjectNode sdn = controller(unique("sdn"));
		ok(TestProgram.post("/nfv/sdn", sdn.toString()));
		// Same url under a new name: the second post differs only in name and is refused as a
		// duplicate.
		sdn.put("name", unique("sdn"));
		Answer twice = TestProgram.post("/nfv/sdn", sdn.toString());
		assertEquals(400, twice.status);
		assertTrue(twice.body, twice.body.contains("Duplicate object error"));

		assertEquals(404, TestProgram.delete("/nfv/sdn/no-such-controller").status);
	}
}
