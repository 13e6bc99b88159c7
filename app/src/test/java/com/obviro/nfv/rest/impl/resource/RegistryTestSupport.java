package com.obviro.nfv.rest.impl.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obviro.common.binder.Factory;
import com.obviro.core.job.Job;
import com.obviro.core.job.Jobs;
import com.obviro.host.TestProgram;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.ITaskMgr57;
import com.obviro.redcell.rci.task.ITaskThreadPoolManager;

/**
 * What the registry tests share: reading answers, unique VIMs of the simulated cloud provider and
 * running a task as the platform does.
 */
final class RegistryTestSupport {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final AtomicInteger PORT = new AtomicInteger(20000);

	private RegistryTestSupport() {
	}

	static JsonNode json(TestProgram.Answer answer) throws Exception {
		return MAPPER.readTree(answer.body);
	}

	static JsonNode ok(TestProgram.Answer answer) throws Exception {
		assertEquals(answer.toString(), 200, answer.status);
		return json(answer);
	}

	static String unique(String prefix) {
		return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	/** The JSON of a VIM of test-cloud-provider with its own name, url and controller url. */
	static String vimJson(String name, String extraConstraints) {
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

	/** Runs a task definition on a target in the task pool under a new job, and waits for the job. */
	static Job runTask(String definition, String targetOid, Map<String, Object> data) throws Exception {
		TestProgram.start();
		ITask57 task = Factory.getInstance(ITaskMgr57.class).createTask(null,
				"com.obviro.redcell.inventory.task.TaskDefinition::" + definition, targetOid);
		IInvObject54 userData = task.getUserData();
		if (data != null)
			for (Map.Entry<String, Object> e : data.entrySet())
				userData.storeProperty(e.getKey(), e.getValue());
		task.setUserData(userData);
		String jobId = Jobs.createRoot("NFV-Test", definition);
		Factory.getInstance(ITaskThreadPoolManager.class).execute(task, jobId);
		long end = System.currentTimeMillis() + 60000;
		while (Jobs.jobStatus(jobId) == 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		Job job = Jobs.get(jobId);
		assertNotEquals(job.toString(), Job.State.RUNNING, job.getState());
		return job;
	}

	/** All the texts of the messages of a job and of its child jobs, one a line. */
	static String messages(Job job) {
		StringBuilder b = new StringBuilder();
		for (Job.Message m : job.getMessages())
			b.append(m.getText()).append('\n');
		for (String child : job.getChildren())
			b.append(messages(Jobs.get(child)));
		return b.toString();
	}
}
