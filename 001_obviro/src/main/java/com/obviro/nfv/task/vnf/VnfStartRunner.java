/*
 * Runs the start lifecycle event on the task's target VNF. initialize hands the target oid and the
 * event type to the base runner. execute locks the record, builds and runs the event from the
 * task's user data, unlocks the record, and returns 0 on success or 6 otherwise.
 */
package com.obviro.nfv.task.vnf;

import com.obviro.core.bom.IOWBOMClient;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public class VnfStartRunner extends VnfBaseRunner {
	
	@Override
	public void initialize(ITask57 task) throws Exception {
		initialize(task.getTargetOID(), LifecycleEventType.START);
	}
	
	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom)
			throws Exception {
		// A refused lock means another operation already holds the record, so nothing runs.
		if (repo.lockRecordForOperation(oid, eventType.toString())) {
			try {
				
				VnfLifecycleEvent event = vlm.getLifecycleEvent(oid, eventType,
						(IInvObject70) task.getUserData());
				
				event.setJobId(jobId);

				EntityResponse response = vlm.executeLifecycleEvent(event);

				repo.unlockRecordForOperation(oid);

				return (response.isSuccess()) ? 0 : 6;

			} catch (Exception e) {
				repo.unlockRecordForOperation(oid);
				throw e;
			}

		} else {
			logInProgressError(jobId);
			return 6;
		}		
	}	
	
}
