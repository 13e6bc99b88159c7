/*
 * Runs the DIAGNOSTICS lifecycle event on a VNF, using VnfBaseRunner's event-data seeding and
 * locked execution.
 */
package com.obviro.nfv.task.vnf;

import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public class VnfDiagnosticsRunner extends VnfBaseRunner {
	
	@Override
	public void initialize(ITask57 task) throws Exception {
		initialize(task,LifecycleEventType.DIAGNOSTICS);
	}
}
