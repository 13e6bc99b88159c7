/* Stand-in for the platform's job service: jobs created, logged to and closed, kept in memory. */
package com.obviro.core.job;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

import com.obviro.core.message.OWMSGQuery;

public final class Jobs {
	private static final Logger LOG = Logger.getLogger(Jobs.class);
	private static final Map<String, Job> jobs = new ConcurrentHashMap<String, Job>();
	private static final AtomicLong ids = new AtomicLong();
	/** The job of the task running on this thread, for the messages logged without a job id. */
	private static final ThreadLocal<String> current = new ThreadLocal<String>();

	private Jobs() {
	}

	public static String createRoot(String category, String description) {
		return create(null, category, description);
	}

	public static String createChild(String parentJobId, String description) {
		Job parent = get(parentJobId);
		return create(parentJobId, parent != null ? parent.getCategory() : null, description);
	}

	private static String create(String parentJobId, String category, String description) {
		String id = String.valueOf(ids.incrementAndGet());
		jobs.put(id, new Job(id, parentJobId, category, description));
		Job parent = get(parentJobId);
		if (parent != null)
			parent.addChild(id);
		LOG.debug("Job " + id + " started: " + description);
		return id;
	}

	/** Closes the job as succeeded or failed; closing a closed or unknown job does nothing. */
	public static void close(String jobId, boolean success) {
		Job job = get(jobId);
		if (job != null && job.close(success))
			LOG.debug("Job " + jobId + (success ? " succeeded" : " failed"));
	}

	/** -1 for an unknown job, else 0 running, 1 succeeded, 2 succeeded with warnings, 3 failed. */
	public static int jobStatus(String jobId) {
		Job job = get(jobId);
		return job == null ? -1 : job.status();
	}

	public static Job get(String jobId) {
		return jobId == null ? null : jobs.get(jobId);
	}

	public static void info(String jobId, String category, long number, Object... params) {
		add(jobId, Job.INFO, category, number, strings(params), null);
	}

	public static void warn(String jobId, String category, long number, Object... params) {
		add(jobId, Job.WARNING, category, number, strings(params), null);
	}

	public static void warn(String category, long number, Object... params) {
		add(current.get(), Job.WARNING, category, number, strings(params), null);
	}

	public static void error(String jobId, String category, long number, Object... params) {
		add(jobId, Job.ERROR, category, number, strings(params), null);
	}

	public static void error(String jobId, String category, long number, Object[] params, Object detail) {
		add(jobId, Job.ERROR, category, number, strings(params), detail);
	}

	public static void error(String category, long number, Object... params) {
		add(current.get(), Job.ERROR, category, number, strings(params), null);
	}

	/** Logs a message at the given level; the parameters come as one string separated by "|". */
	public static void log(String jobId, int level, String category, long number, String params, Object detail) {
		add(jobId, level, category, number, params != null ? params.split("\\|", -1) : new String[0], detail);
	}

	/** Logs a text that is not in the message catalogue (the platform's own messages). */
	public static void message(String jobId, int level, String text, Object detail) {
		add(jobId, level, text, detail(detail));
	}

	/** Makes jobId the job of the messages logged without one on this thread (null clears it). */
	public static void setCurrent(String jobId) {
		if (jobId == null)
			current.remove();
		else
			current.set(jobId);
	}

	private static void add(String jobId, int level, String category, long number, String[] params, Object detail) {
		add(jobId, level, text(category, number, params), detail(detail));
	}

	private static void add(String jobId, int level, String text, String detailText) {
		Job job = get(jobId);
		if (job != null)
			job.add(new Job.Message(level, text, detailText));
		if (level >= Job.ERROR)
			LOG.warn("Job " + jobId + ": " + text + (detailText != null ? " (" + detailText + ")" : ""));
		else
			LOG.debug("Job " + jobId + ": " + text);
	}

	private static String text(String category, long number, String[] params) {
		String text = null;
		try {
			text = OWMSGQuery.fetchMessageWithSubstitution(category, number, params);
		} catch (RuntimeException e) {
			LOG.debug("No message " + category + " " + number, e);
		}
		return text != null ? text : category + "/" + number + " " + Arrays.toString(params);
	}

	private static String[] strings(Object[] params) {
		if (params == null)
			return new String[0];
		String[] s = new String[params.length];
		for (int i = 0; i < params.length; i++)
			s[i] = String.valueOf(params[i]);
		return s;
	}

	private static String detail(Object detail) {
		if (detail == null)
			return null;
		if (detail instanceof Object[])
			return Arrays.toString((Object[]) detail);
		return detail.toString();
	}
}
