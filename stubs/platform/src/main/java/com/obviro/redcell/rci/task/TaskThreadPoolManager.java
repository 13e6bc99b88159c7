/*
 * Stand-in for the platform's task thread pool: runs each task on the platform's task pool and
 * closes the task's job at its end.
 */
package com.obviro.redcell.rci.task;

import org.apache.log4j.Logger;

import com.obviro.core.job.Job;
import com.obviro.core.job.Jobs;
import com.obviro.host.Platform;
import com.obviro.redcell.interfaces.common.action.dto.ActionExecResult;

public class TaskThreadPoolManager implements ITaskThreadPoolManager {
	private static final Logger LOG = Logger.getLogger(TaskThreadPoolManager.class);

	@Override
	public void execute(final ITask57 task, final String jobId) {
		Platform.getTaskPool().execute(() -> run(task, jobId));
	}

	private static void run(ITask57 task, String jobId) {
		int result = 6;
		Jobs.setCurrent(jobId);
		try {
			result = task.execute(jobId);
			if (task instanceof Task && ((Task) task).getResults() != null)
				for (ActionExecResult r : ((Task) task).getResults().values())
					Jobs.message(jobId, r.isSuccess() ? Job.INFO : Job.ERROR, r.getResult(), null);
		} catch (Throwable t) {
			LOG.warn("Task " + task + " failed", t);
			Jobs.message(jobId, Job.FAILURE, "Task " + task + " failed", t);
		} finally {
			// A job that the task has closed already keeps the outcome it was given.
			Jobs.close(jobId, result == 0);
			Jobs.setCurrent(null);
		}
	}
}
