/* Stand-in for the platform's task service: a task, one run of a task definition on a target. */
package com.obviro.redcell.rci.task;

import com.obviro.redcell.rci.inventory.base.IInvObject54;

public interface ITask57 {
	String getTargetOID();

	IInvObject54 getUserData();

	void setUserData(IInvObject54 userData);

	void setSessionID(String sessionId);

	/** Runs the task on the calling thread under the job, returning its result (0 is success). */
	int execute(String jobId) throws Exception;
}
