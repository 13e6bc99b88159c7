package com.obviro.nfv.task.vnf;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;

/**
 * Runs the TERMINATE event. Unlike suspend, the record lock can outlive this call.
 */
public class VnfTerminateRunner extends VnfBaseRunner {


	@Override
	public void initialize(final ITask57 task) throws Exception {
		initialize(task.getTargetOID(), LifecycleEventType.TERMINATE);
	}


	@Override
	public int execute(final ITask57 task, final String jobId, final IOWBOMClient bom) throws Exception {
	
		// Lock the record for processing.
		if (repo.lockRecordForOperation(oid, LifecycleEventType.TERMINATE.toString())) {
			// On any exception the record is unlocked, even if it is already TERMINATING.
			try {
				
				// Generate the Terminate event.
				final VnfLifecycleEvent event = vlm.getLifecycleEvent(oid, LifecycleEventType.TERMINATE);
				event.setJobId(jobId);
				
				// Invoke the lifecycle event.
				final EntityResponse response = vlm.terminate(event);			
				
				// Need access to the VNF Record mgr so that we can determine if it is terminating.
				final IVnfRecordManager vnfMgr = Factory.getInstance(IVnfRecordManager.class);
				
				// Get the record.
				final VnfRecord vnf = vnfMgr.getVnfRecord(oid);
				// The lock is released only for a found record whose status is not TERMINATING. A
				// missing record or a TERMINATING one stays locked.
				if (vnf != null) {
					// If the status is terminating, the record stays locked.
					if (!VnfStatus.TERMINATING.equals(vnf.getStatus())) {
						// Unlock the record.
						repo.unlockRecordForOperation(oid);
					}
				}
				//Return the status
				return (response != null && response.isSuccess())? 0 : 6;
				
			} catch (Exception e) {
				// Unlock the record on error.
				repo.unlockRecordForOperation(oid);
	    		// Rethrow the exception.
	    		throw e;
			}   		
			
		} else {
			logInProgressError(jobId);
		}
		return 6;
	}
}
