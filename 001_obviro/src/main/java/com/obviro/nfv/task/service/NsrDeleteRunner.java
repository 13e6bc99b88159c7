/*
 * Terminates a network service through the lifecycle manager's delete, with TERMINATE as the event
 * type but the label DELETE for the record lock.
 */
package com.obviro.nfv.task.service;

import com.obviro.core.bom.IOWBOMClient;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.domain.JobResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public class NsrDeleteRunner extends NsrBaseRunner {

	@Override
	public void initialize(ITask57 task) throws Exception {
		initialize(task.getTargetOID(), LifecycleEventType.TERMINATE);
	}

	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
		JobResponse response = null;
		if( repo.lockRecordForOperation(oid,"DELETE") ) {
			try {
				response = slm.delete(oid, jobId);
			} catch( Exception e ) {
				repo.unlockRecordForOperation(oid);
				return 6;
			}
			repo.unlockRecordForOperation(oid);
			return response != null && response.isSuccess() ? 0 : 6;
		}
		logInProgressError(jobId);
		return 6;
	}
}
