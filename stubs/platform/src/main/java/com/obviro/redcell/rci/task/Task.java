/* Stand-in for the platform's task service: a task, one run of a task definition on a target. */
package com.obviro.redcell.rci.task;

import java.util.Map;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.redcell.interfaces.common.action.dto.ActionExecResult;
import com.obviro.redcell.inventory.task.TaskDefinition;
import com.obviro.redcell.rci.inventory.base.IInvObject54;

public class Task implements ITask57 {
	private final TaskDefinition definition;
	private final String targetOid;
	private volatile IInvObject54 userData;
	private volatile Map<String, ActionExecResult> results;

	Task(TaskDefinition definition, String targetOid, IInvObject54 userData) {
		this.definition = definition;
		this.targetOid = targetOid;
		this.userData = userData;
	}

	@Override
	public String getTargetOID() {
		return targetOid;
	}

	@Override
	public IInvObject54 getUserData() {
		return userData;
	}

	@Override
	public void setUserData(IInvObject54 userData) {
		this.userData = userData;
	}

	/** Nothing here reads the session a task runs in. */
	@Override
	public void setSessionID(String sessionId) {
	}

	/** The results the runner reported in its last run, null when it reports none. */
	public Map<String, ActionExecResult> getResults() {
		return results;
	}

	/** Creates the definition's runner, then initializes and executes it on this thread. */
	@Override
	public int execute(String jobId) throws Exception {
		IRunnableTask58 runner = definition.newRunner();
		runner.initialize(this);
		int result = runner.execute(this, jobId, Factory.getInstance(IOWBOMClient.class));
		if (runner instanceof ITaskResultProvider)
			results = ((ITaskResultProvider) runner).provideResults();
		return result;
	}

	@Override
	public String toString() {
		return definition.getName() + " on " + targetOid;
	}
}
