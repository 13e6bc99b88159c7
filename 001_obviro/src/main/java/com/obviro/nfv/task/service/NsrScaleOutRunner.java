/*
 * Runs the SCALE_OUT lifecycle operation on the task's target network service via the base runner
 * flow.
 */
package com.obviro.nfv.task.service;

import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public class NsrScaleOutRunner extends NsrBaseRunner {

	@Override
	public void initialize(ITask57 task) throws Exception {
		initialize(task, LifecycleEventType.SCALE_OUT);
	}
}
