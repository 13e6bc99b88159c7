/*
 * Static helpers shared by the registry tests. ok and json turn a host answer into a Jackson tree.
 * unique and vimJson make names and VIM bodies that do not collide across tests, and registerVim
 * posts such a body. messages gathers the messages of a whole job tree, for use as assertion
 * failure text.
 */
package com.obviro.nfv.rest.impl.resource;

import static org.junit.Assert.assertEquals;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obviro.core.job.Job;
import com.obviro.core.job.Jobs;
import com.obviro.host.TestProgram;

/**
 * What the registry tests share: reading answers, unique VIMs of the simulated cloud provider and
 * running a task as the platform does.
 */
final class RegistryTestSupport {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Ports are handed out in increasing order from 20001, one per vimJson call, so every VIM body
	 * carries a url and controller url that no other body in the run uses.
	 */
	private static final AtomicInteger PORT = new AtomicInteger(20000);

	private RegistryTestSupport() {
	}

	static JsonNode json(TestProgram.Answer answer) throws Exception {
		return MAPPER.readTree(answer.body);
	}

	static JsonNode ok(TestProgram.Answer answer) throws Exception {
		// The whole answer is the failure message, so a non-200 status is reported together with
		// what came back.
		assertEquals(answer.toString(), 200, answer.status);
		return json(answer);
	}

	static String unique(String prefix) {
		// Keeps the first eight characters of a random UUID, so unique("vim") gives "vim-" plus
		// eight hex characters, enough to keep names apart between tests sharing one store.
		return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	/** The JSON of a VIM of test-cloud-provider with its own name, url and controller url. */
	static String vimJson(String name, String extraConstraints) {
		// extraConstraints is spliced after the region constraint inside the array, so it must be
		// empty or start with a comma, as in ",{...}".
		int port = PORT.incrementAndGet();
		return "{\"name\":\"" + name + "\",\"description\":\"simulated VIM\",\"url\":\"http://10.1.1.1:" + port
				+ "/v3\",\"user\":\"admin\",\"password\":\"secret\",\"cloud_provider\":\"test-cloud-provider\","
				+ "\"constraints\":[{\"name\":\"region\",\"value\":\"east\"}" + extraConstraints + "],"
				+ "\"controllers\":[{\"name\":\"ctl\",\"url\":\"http://10.1.1.1:" + port + "/ctl\",\"user\":\"admin\","
				+ "\"password\":\"secret\"}]}";
	}

	/** Registers a VIM and answers its stored form. */
	static JsonNode registerVim(String name, String extraConstraints) throws Exception {
		return ok(TestProgram.post("/nfv/vim", vimJson(name, extraConstraints)));
	}

	/** All the texts of the messages of a job and of its child jobs, one a line. */
	static String messages(Job job) {
		StringBuilder b = new StringBuilder();
		// Depth-first: a job's own messages come before those of each child, and each child is
		// looked up by its id through Jobs.
		for (Job.Message m : job.getMessages())
			b.append(m.getText()).append('\n');
		for (String child : job.getChildren())
			b.append(messages(Jobs.get(child)));
		return b.toString();
	}
}
