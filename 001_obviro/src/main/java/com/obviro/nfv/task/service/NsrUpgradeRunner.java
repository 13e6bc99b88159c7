/*
 * Binds the task to the UPGRADE lifecycle event; all other behaviour comes from NsrBaseRunner.
 */
package com.obviro.nfv.task.service;

import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public class NsrUpgradeRunner extends NsrBaseRunner {
	
	@Override
	public void initialize(ITask57 task) throws Exception {
		initialize(task,LifecycleEventType.UPGRADE);
	}
}
