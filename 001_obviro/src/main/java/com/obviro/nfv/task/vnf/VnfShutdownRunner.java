/*
 * Runs the shutdown lifecycle event, handing the whole task to the base runner's initialize.
 */
package com.obviro.nfv.task.vnf;

import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public class VnfShutdownRunner extends VnfBaseRunner {
	
	@Override
	public void initialize(ITask57 task) throws Exception {
		initialize(task, LifecycleEventType.SHUTDOWN);
	}
	
}
