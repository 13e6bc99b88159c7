/*
 * Deletes a VNF as a task. initialize sets the TERMINATE event type, but execute does not use the
 * inherited fields. It reads the target OID itself, locks the record under the "DELETE" label with
 * its own repository and lifecycle manager, and calls deleteVnf. Exceptions are printed and turned
 * into 6 rather than rethrown.
 */
package com.obviro.nfv.task.vnf;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.domain.model.record.IVnfRepository;
import com.obviro.nfv.lifecycle.interfaces.IVnfLifecycleManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.nfv.record.inventory.VnfRecordBean;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.domain.JobResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;

public class VnfDeleteRunner extends VnfBaseRunner {
	
	@Override
	public void initialize(ITask57 task) throws Exception {
		initialize(task.getTargetOID(),LifecycleEventType.TERMINATE);
	}

	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
		String oid = task.getTargetOID();
		JobResponse response = null;
		IVnfRepository repo = (IVnfRepository)Factory.getInstance(IVnfRepository.class);
		if (repo.lockRecordForOperation(oid , "DELETE")) {
			try {
				IVnfLifecycleManager vlm = (IVnfLifecycleManager)Factory.getInstance(IVnfLifecycleManager.class);
				vlm.setJobId(jobId);
				response = vlm.deleteVnf(oid);
				IVnfRecordManager vnfMgr = (IVnfRecordManager)Factory.getInstance(IVnfRecordManager.class);
				VnfRecord vnf = vnfMgr.getVnfRecord(oid);
				// The lock is released here only when the record still exists and is not
				// TERMINATING. If the delete leaves the record TERMINATING or removes it, the lock
				// stays held after this call returns.
				if (vnf != null && !VnfStatus.TERMINATING.equals(vnf.getStatus())) {
					repo.unlockRecordForOperation(oid);
				}
			}
			catch (Exception e) {
				repo.unlockRecordForOperation(oid);
				e.printStackTrace();
				return 6;
			}	
		}
		else {
			// The error message reads the active operation, name and operation time directly from
			// the record found for the OID.
			VnfRecordBean bean = (VnfRecordBean)repo.get(oid);
			Jobs.error(jobId, "com.obviro.nfv.message", 500, new Object[] {bean.getActiveOperation(),bean.getName(), bean.getOperationTime().toString()});
			return 6;
		}
		// Returns 0 only for a non-null successful response from deleteVnf.
		return response != null && response.isSuccess() ? 0 : 6;
	}
}
