/*
 * Starts the platform in this JVM at most once and lets tests reach it over HTTP or run its tasks
 * directly. Every request helper goes through call, which calls start first, so tests need no
 * setup order of their own. start returns at once when Platform already has a session factory.
 * runTask creates a task with the task manager and merges the given data into the task's user
 * data. It then runs the task in the platform's task pool under a new root job, waits through
 * waitForJob and copies requested results back into the caller's map.
 */
package com.obviro.host;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotEquals;

import com.obviro.common.binder.Factory;
import com.obviro.core.job.Job;
import com.obviro.core.job.Jobs;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.ITaskMgr57;
import com.obviro.redcell.rci.task.ITaskThreadPoolManager;

/**
 * Starts the program once per test JVM, as the README's start command does (test module on), on a
 * free loopback port with an in-memory database, and calls it over HTTP.
 */
public final class TestProgram {

	/** The answer of one HTTP call. */
	public static final class Answer {
		public final int status;
		public final String body;

		Answer(int status, String body) {
			this.status = status;
			this.body = body;
		}

		@Override
		public String toString() {
			return status + " " + body;
		}
	}

	private TestProgram() {
	}

	/**
	 * Synchronized together with the session factory check, so tests calling at the same time
	 * cannot start the platform twice.
	 */
	public static synchronized void start() throws Exception {
		if (Platform.getSessionFactory() != null)
			return;
		// Binding port 0 lets the operating system pick a free port; the socket is closed again,
		// and only its number is passed on to the platform.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("nfv.http.port", String.valueOf(s.getLocalPort()));
		}
		// DB_CLOSE_DELAY=-1 keeps the named in-memory H2 database alive for the life of the JVM,
		// even while no connection is open.
		System.setProperty("nfv.db.url", "jdbc:h2:mem:nfv;DB_CLOSE_DELAY=-1");
		System.setProperty("com.obviro.nfv.mano.test.module", "true");
		Platform.start();
	}

	public static Answer get(String path) throws Exception {
		return call("GET", path, null, "application/json");
	}

	public static Answer get(String path, String accept) throws Exception {
		return call("GET", path, null, accept);
	}

	public static Answer post(String path, String json) throws Exception {
		return call("POST", path, json, "application/json");
	}

	public static Answer put(String path, String json) throws Exception {
		return call("PUT", path, json, "application/json");
	}

	public static Answer delete(String path) throws Exception {
		return call("DELETE", path, null, "application/json");
	}

	public static Answer call(String method, String path, String json, String accept) throws Exception {
		start();
		// The leading slash is stripped so the path is joined directly after baseUri; for example,
		// /nfv/nsd becomes nfv/nsd.
		HttpURLConnection c = (HttpURLConnection) new URL(Platform.baseUri() + path.replaceFirst("^/", ""))
				.openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Accept", accept);
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream o = c.getOutputStream()) {
				o.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = c.getResponseCode();
		// HttpURLConnection throws from getInputStream on error statuses, so bodies of answers
		// with status 400 or above are read from the error stream, which can be null.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (in != null)
			try (InputStream i = in) {
				i.transferTo(b);
			}
		// An answer with no body gives an empty string, never null.
		return new Answer(status, b.toString(StandardCharsets.UTF_8));
	}

	/** Waits (a minute at most) until the job has ended, and returns it. */
	public static Job waitForJob(String jobId) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		// Polls every 20 ms while the status is still zero, for a minute at most. The assertion
		// then fails the test if the job is still RUNNING, so a returned job has always left that
		// state.
		while (Jobs.jobStatus(jobId) == 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		Job job = Jobs.get(jobId);
		assertNotEquals(job.toString(), Job.State.RUNNING, job.getState());
		return job;
	}

	/**
	 * Runs a task definition on a target through the platform's task manager and task pool, as the
	 * platform does, under a new job, with the given user data, and waits for the job. A value for a
	 * list that the task manager built is added to that list. A null value in the data is filled with
	 * the task's user data value of that name after the run.
	 */
	@SuppressWarnings("unchecked")
	public static Job runTask(String definition, String targetOid, Map<String, Object> data) throws Exception {
		start();
		ITask57 task = Factory.getInstance(ITaskMgr57.class).createTask(null,
				"com.obviro.redcell.inventory.task.TaskDefinition::" + definition, targetOid);
		IInvObject54 userData = task.getUserData();
		if (data != null)
			for (Map.Entry<String, Object> e : data.entrySet()) {
				// A property that the task manager already built as a list is extended in place,
				// so the value becomes one more element instead of replacing the list.
				Object built = userData.readProperty(e.getKey());
				if (built instanceof List)
					((List<Object>) built).add(e.getValue());
				else
					userData.storeProperty(e.getKey(), e.getValue());
			}
		// Set before execute so that the task runs with the merged data.
		task.setUserData(userData);
		String jobId = Jobs.createRoot("NFV-Test", definition);
		Factory.getInstance(ITaskThreadPoolManager.class).execute(task, jobId);
		Job job = waitForJob(jobId);
		// Only entries whose value is null are filled, by name, from the task's user data after
		// the run. This is how a test reads outputs, and it writes into the caller's map, which
		// must therefore allow setValue.
		if (data != null)
			for (Map.Entry<String, Object> e : data.entrySet())
				if (e.getValue() == null)
					e.setValue(task.getUserData().readProperty(e.getKey()));
		return job;
	}
}
