package com.obviro.nfv.task.vnf;

import com.obviro.core.bom.IOWBOMClient;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

/**
 * Runs the SUSPEND lifecycle event on the task's target, holding the record lock only for the
 * duration of the call.
 */
public class VnfSuspendRunner extends VnfBaseRunner {

	
	//-------------------------------------------------------------------------------------------
	// Method: 		initialize()
	// Purpose: 	To initialize the plugin.
	//-------------------------------------------------------------------------------------------  
	@Override
	public void initialize(final ITask57 task) throws Exception {
		initialize(task.getTargetOID(), LifecycleEventType.SUSPEND);
	}

	  
	//-------------------------------------------------------------------------------------------
	// Method: 		execute()
	// Purpose: 	To execute the lifecycle event.
	//-------------------------------------------------------------------------------------------
	@Override
	public int execute(final ITask57 task, final String jobId, final IOWBOMClient bom) throws Exception {
	
		// Lock the record for processing.
		if (repo.lockRecordForOperation(oid, eventType.toString())) {
			// The lock is released on both the normal and the exception path, so a failed event
			// never leaves the record locked.
			try {
				
				// Generate the suspend event through the vnf lifecycle mgr,
				// passing the task's user data as initialization data.
				final VnfLifecycleEvent event = vlm.getLifecycleEvent(oid, eventType, (IInvObject70) task.getUserData());
				event.setJobId(jobId);
				
				// Invoke the lifecycle event.
				final EntityResponse response = vlm.executeLifecycleEvent(event);			
				
				// Unlock the record.
				repo.unlockRecordForOperation(oid);
				//Return the status
				return (response.isSuccess())? 0 : 6;
				
			} catch (Exception e) {
	    		// Unlock the record on error.
	    		repo.unlockRecordForOperation(oid);
	    		
	    		// Rethrow the exception.
	    		throw e;
	    	}   		
			
		} else {
			// Another operation holds the lock, so the lifecycle manager is not called and the
			// failure code 6 is returned.
			logInProgressError(jobId);
		}
		return 6;
	}
}
