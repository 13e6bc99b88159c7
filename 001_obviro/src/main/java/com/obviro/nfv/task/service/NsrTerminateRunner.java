/*
 * Runs a network service terminate as a task. initialize stores the target OID with the TERMINATE
 * event type. execute then builds the lifecycle event from the task's user data and runs it under
 * a per-record operation lock, returning 0 on a successful response and 6 otherwise. When the lock
 * is already held, it logs the in-progress error and publishes a notification with the job ID and
 * the service record.
 */
package com.obviro.nfv.task.service;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.domain.JobResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public class NsrTerminateRunner extends NsrBaseRunner {
	
	@Override
	public void initialize(ITask57 task) throws Exception {
		initialize(task.getTargetOID(),LifecycleEventType.TERMINATE);
	}

	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
		// The event is built before the lock attempt because the busy path at the end also reads
		// its network service record.
		NetworkServiceLifecycleEvent event = slm.getLifecycleEvent(oid, eventType,(IInvObject70) task.getUserData());
		event.setJobId(jobId);
		if (repo.lockRecordForOperation(oid , eventType.toString())) {
			try {
				JobResponse response = slm.executeLifecycleEvent(event);
				repo.unlockRecordForOperation(oid);
				return response.isSuccess() ? 0 : 6;
			}
			catch (Exception e) {
				repo.unlockRecordForOperation(oid);
				throw e;
			}	
		}
		logInProgressError(jobId);
		INotificationProvider np = (INotificationProvider)Factory.getInstance(INotificationProvider.class);
		np.createAndPublishNotification("1.3.6.1.4.1.3477.36.4.8", jobId, event.getNetworkServiceRecord());
		return 6;
	}

}
