/* Stand-in for the platform's task service: runs tasks in the background. */
package com.obviro.redcell.rci.task;

public interface ITaskThreadPoolManager {
	/** Queues the task to run under the job, which is closed when the task ends. */
	void execute(ITask57 task, String jobId);
}
