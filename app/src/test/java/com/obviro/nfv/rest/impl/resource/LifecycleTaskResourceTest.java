/*
 * Drives the lifecycle task REST resource end to end through TestProgram, and in this code tasks
 * are created only through the artifact endpoint, which binds a set of tasks to one descriptor.
 * Once created, tasks are read, updated and deleted one at a time, per descriptor, or all at once.
 * The helpers build JSON by string concatenation, so names and mapping text are inserted
 * unescaped. Each test imports its own VNFD and uses unique names, because byName searches every
 * stored task and not just this test's. The second test gives the validator one defect per case
 * and checks that nothing under the test's name was stored.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.rest.impl.resource.DescriptorTestSupport.importVnfd;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.json;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.ok;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obviro.host.TestProgram;
import com.obviro.host.TestProgram.Answer;

/** Lifecycle tasks and the artifacts (the tasks of a descriptor) over /nfv/lifecycle/tasks. */
public class LifecycleTaskResourceTest {

	/** A HEAT task of the simulated VIM, with the given mapping entries. */
	private static String task(String event, String name, int ordinal, String mapping) {
		// The mapping argument is pasted inside the array brackets as it is, so an empty string
		// gives an empty mapping list and several entries must already be joined by commas.
		return "{\"eventType\":\"" + event + "\",\"taskProvider\":\"HEAT\",\"cloudProvider\":\"test-cloud-provider\","
				+ "\"name\":\"" + name + "\",\"ordinal\":" + ordinal + ",\"mapping\":[" + mapping + "]}";
	}

	/**
	 * Returns the raw answer instead of going through ok, so callers can check a refusal status as
	 * well as a success.
	 */
	private static Answer addArtifact(String descriptor, String... tasks) throws Exception {
		return TestProgram.post("/nfv/lifecycle/tasks/artifact",
				"{\"descriptorOid\":\"" + descriptor + "\",\"tasks\":[" + String.join(",", tasks) + "]}");
	}

	private static JsonNode byName(String name) throws Exception {
		// Scans the full task list in order and returns the first task with exactly that name, or
		// null when none matches.
		for (JsonNode t : ok(TestProgram.get("/nfv/lifecycle/tasks")))
			if (t.get("name").asText().equals(name))
				return t;
		return null;
	}

	@Test
	public void tasksAreAddedReadUpdatedAndDeletedWithTheirArtifacts() throws Exception {
		// The sample served at sample-json has three mapping entries on its first task; this
		// checks the shape of the sample only, not anything stored.
		assertEquals(3, ok(TestProgram.get("/nfv/lifecycle/tasks/sample-json")).get("tasks").get(0).get("mapping").size());

		String vnfd = importVnfd(unique("vnfd")).get("oid").asText();
		String create = unique("create"), delete = unique("delete");
		// Two tasks in one artifact: the INSTANTIATE task maps the VDU name attribute into vmName,
		// and the TERMINATE task has an empty mapping.
		JsonNode artifact = ok(addArtifact(vnfd, task("INSTANTIATE", create, 1,
				"{\"direction\":\"IN\",\"scope\":\"VDU\",\"nfvAttribute\":\"name\",\"taskAttribute\":\"vmName\"}"),
				task("TERMINATE", delete, 2, "")));
		assertEquals(vnfd, artifact.get("descriptorOid").asText());
		assertEquals(2, artifact.get("tasks").size());

		JsonNode stored = byName(create);
		String oid = stored.get("oid").asText();
		// The stored task names its descriptor under descriptorId, while the artifact answer uses
		// descriptorOid.
		assertEquals(vnfd, stored.get("descriptorId").asText());
		JsonNode read = ok(TestProgram.get("/nfv/lifecycle/tasks/" + oid));
		assertEquals("vmName", read.get("mapping").get(0).get("taskAttribute").asText());

		// The update is written to the task of the path, whatever oid the body carries.
		ObjectNode changed = (ObjectNode) read.deepCopy();
		// The ordinal changes from 1 to 5 so the next read can show the change, and the uuid must
		// come back unchanged.
		changed.put("ordinal", 5).putNull("oid");
		assertEquals(200, TestProgram.put("/nfv/lifecycle/tasks/" + oid, changed.toString()).status);
		JsonNode updated = ok(TestProgram.get("/nfv/lifecycle/tasks/" + oid));
		assertEquals(5, updated.get("ordinal").asInt());
		assertEquals(read.get("uuid"), updated.get("uuid"));
		// After the update the artifact still holds both tasks, and the VNFD export lists both
		// under lifecycleTasks.
		assertEquals(2, ok(TestProgram.get("/nfv/lifecycle/tasks/artifact/" + vnfd)).get("tasks").size());
		assertEquals(2, ok(TestProgram.get("/nfv/vnfd/" + vnfd + "/export")).get("lifecycleTasks").size());

		// Once the task is deleted, get, put and delete on it all answer 404. The artifact delete
		// then removes the remaining task, and a second artifact delete also answers 404.
		assertEquals(200, TestProgram.delete("/nfv/lifecycle/tasks/" + oid).status);
		assertEquals(404, TestProgram.get("/nfv/lifecycle/tasks/" + oid).status);
		assertEquals(404, TestProgram.put("/nfv/lifecycle/tasks/" + oid, changed.toString()).status);
		assertEquals(404, TestProgram.delete("/nfv/lifecycle/tasks/" + oid).status);
		assertEquals(200, TestProgram.delete("/nfv/lifecycle/tasks/artifact/" + vnfd).status);
		assertEquals(404, TestProgram.get("/nfv/lifecycle/tasks/artifact/" + vnfd).status);
		assertEquals(404, TestProgram.delete("/nfv/lifecycle/tasks/artifact/" + vnfd).status);

		// A fresh artifact gives the all delete something to remove; with nothing left, the same
		// call answers 404 instead of 200.
		ok(addArtifact(vnfd, task("INSTANTIATE", create, 1, "")));
		assertEquals(200, TestProgram.delete("/nfv/lifecycle/tasks/artifact/all").status);
		assertEquals(0, ok(TestProgram.get("/nfv/lifecycle/tasks")).size());
		assertEquals(404, TestProgram.delete("/nfv/lifecycle/tasks/artifact/all").status);
	}

	/** TaskValidator: what it refuses is not stored, and the answer says why. */
	@Test
	public void tasksTheirRulesRefuseAreNotStored() throws Exception {
		String vnfd = importVnfd(unique("vnfd")).get("oid").asText();
		String name = unique("task");
		// Each row holds a descriptor oid, the task JSON and the exact expected message. Only one
		// thing is wrong per row: no task definition, an unknown definition, an unknown
		// descriptor, or a mapping without nfvAttribute, scope, a known attribute or
		// taskAttribute.
		String[][] cases = {
				{ vnfd, "{\"eventType\":\"INSTANTIATE\",\"name\":\"" + name + "\",\"ordinal\":1}",
						"Task definition null was not found or could not be loaded." },
				{ vnfd, "{\"eventType\":\"INSTANTIATE\",\"name\":\"" + name + "\",\"ordinal\":1,\"taskDefinitionId\":"
						+ "\"com.obviro.redcell.inventory.task.TaskDefinition::NoSuchTask\"}",
						"Task definition com.obviro.redcell.inventory.task.TaskDefinition::NoSuchTask was not found or "
								+ "could not be loaded." },
				{ "NFV-VnfDescriptor::no-such-vnfd", task("INSTANTIATE", name, 1, ""),
						"Descriptor NFV-VnfDescriptor::no-such-vnfd was not found." },
				{ vnfd, task("INSTANTIATE", name, 1, "{\"direction\":\"IN\",\"scope\":\"VDU\",\"taskAttribute\":\"a\"}"),
						"A mapping of the INSTANTIATE task has no NFV attribute name." },
				{ vnfd, task("INSTANTIATE", name, 1, "{\"direction\":\"IN\",\"nfvAttribute\":\"name\",\"taskAttribute\":\"a\"}"),
						"A mapping of the INSTANTIATE task has no scope." },
				{ vnfd, task("INSTANTIATE", name, 1,
						"{\"direction\":\"IN\",\"scope\":\"VDU\",\"nfvAttribute\":\"noSuchField\",\"taskAttribute\":\"a\"}"),
						"noSuchField is not an attribute of the VDU scope." },
				{ vnfd, task("INSTANTIATE", name, 1, "{\"direction\":\"IN\",\"scope\":\"VDU\",\"nfvAttribute\":\"name\"}"),
						"A mapping of the INSTANTIATE task has no task attribute name." } };
		for (String[] c : cases) {
			Answer refused = addArtifact(c[0], c[1]);
			assertEquals(refused.toString(), 400, refused.status);
			assertEquals(c[2], json(refused).get("message").asText());
		}
		// Every case used the same name, so this one lookup covers all seven refusals.
		assertTrue(byName(name) == null);
	}
}
