/*
 * Runs the DIAGNOSTICS lifecycle operation on the task's target network service through the shared
 * base runner flow.
 */
package com.obviro.nfv.task.service;

import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public class NsrDiagnosticsRunner extends NsrBaseRunner {

	@Override
	public void initialize(ITask57 task) throws Exception {
		initialize(task, LifecycleEventType.DIAGNOSTICS);
	}
}
