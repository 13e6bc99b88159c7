/*
 * Runs the UPGRADE lifecycle event by handing the whole task and the UPGRADE type to the inherited
 * initializer. execute is not overridden, so execution is whatever VnfBaseRunner does.
 */
package com.obviro.nfv.task.vnf;

import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public class VnfUpgradeRunner extends VnfBaseRunner {

	
	//-------------------------------------------------------------------------------------------
	// Method: 		initialize()
	// Purpose: 	To initialize the plugin.
	//-------------------------------------------------------------------------------------------
	@Override
	public void initialize(final ITask57 task) throws Exception {
		
		// Invoke the base behavior.
		initialize(task, LifecycleEventType.UPGRADE);
	}
	
}
