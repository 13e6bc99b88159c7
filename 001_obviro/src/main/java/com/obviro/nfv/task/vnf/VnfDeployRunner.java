/*
 * Runs the INSTANTIATE lifecycle event on a VNF. initialize keeps any user data already on the
 * task and fetches default event data only when none is set. execute attaches the current VNF
 * record to the event and runs it under the operation lock. The lock is released on completion or
 * on an exception, which is rethrown.
 */
package com.obviro.nfv.task.vnf;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public class VnfDeployRunner extends VnfBaseRunner {
	
	@Override
	public void initialize(ITask57 task) throws Exception {
		initialize(task.getTargetOID(),LifecycleEventType.INSTANTIATE);
		
		// Fill the task data from the lifecycle event when none is set yet
		IInvObject70 taskData = (IInvObject70) task.getUserData();
		
		if (taskData == null && this.oid != null) {
			VnfLifecycleEvent event = vlm.getLifecycleEvent(this.oid, LifecycleEventType.INSTANTIATE);
			IInvObject70 userData = event.getEventData();
			task.setUserData(userData);
		}
	}
	
	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
		IVnfRecordManager vnfRecordManager = (IVnfRecordManager)Factory.getInstance(IVnfRecordManager.class);
		// Unlike the base execute, no isValidOperation check runs between taking the lock and
		// executing the event.
		if (repo.lockRecordForOperation(oid , eventType.toString())) {
			try {
				VnfLifecycleEvent event = vlm.getLifecycleEvent(oid, eventType,(IInvObject70) task.getUserData());
				event.setJobId(jobId);
				event.setVnfRecord(vnfRecordManager.getVnfRecord(oid));
				EntityResponse response = vlm.executeLifecycleEvent(event);
				repo.unlockRecordForOperation(oid);
				return response.isSuccess() ? 0 : 6;
			}
			catch (Exception e) {
				repo.unlockRecordForOperation(oid);
				throw e;
			}	
		}
		// Reached only when the lock is held elsewhere; logs the busy record and reports 6.
		logInProgressError(jobId);
		return 6;
	}
}
