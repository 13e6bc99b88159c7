/*
 * Runs a task that deletes the license descriptor named by the task's target OID, but only when
 * nothing still depends on it. Only the BOM-aware execute does any work; the other interface
 * methods return 0 or null, or do nothing. That execute loads the descriptor and the license
 * records that reference it, and reports each blocking reason as a job error. It removes the
 * descriptor only if neither check failed.
 */
package com.obviro.nfv.license.task;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.descriptor.interfaces.ILicenseDescriptorManager;
import com.obviro.nfv.record.interfaces.ILicenseRecordManager;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.nfv.api.license.LicenseAccount;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;
import com.obviro.rest.nfv.api.license.LicenseRecord;

import java.util.List;

import jersey.repackaged.com.google.common.collect.Lists;

public class LicenseDescriptorDeleteRunner implements IRunnableTask58 {

	@Override
	public int execute(ITask57 pTask, String pJobID) throws Exception {
		return 0;
	}

	@Override
	public void initialize(ITask57 pTask) throws Exception {

	}

	@Override
	public String preview(ITask57 pTask) throws Exception {
		return null;
	}

	@Override
	public IOWBCDTValidationError validate(ITask57 pTask) throws Exception {
		return null;
	}

	@Override
	public void runThroughEdits(ITask57 pTask) {

	}

	@Override
	public void runThroughEdits(IInvObject54 pObject) {

	}

	/**
	 * Both checks run before anything returns, so a descriptor blocked for both reasons reports
	 * both errors, not just the first. Returns 6 when either check failed, leaving the descriptor
	 * in place, and 0 after removal. The descriptor is looked up by target OID but removed by its
	 * UUID.
	 */
	@Override
	public int execute(ITask57 pTask, String pJobID, IOWBOMClient pBOM) throws Exception {
		ILicenseDescriptorManager repo = Factory.getInstance(ILicenseDescriptorManager.class);
		ILicenseRecordManager recordRepo = Factory.getInstance(ILicenseRecordManager.class);
		LicenseDescriptor descriptor = repo.get(pTask.getTargetOID());
		List<LicenseRecord> records = recordRepo.getByDescriptorId(pTask.getTargetOID());
		LicenseAccount account = descriptor.getAccount();
		boolean error = false;
		// The descriptor is still assigned to an account
		if (account != null) {
			Jobs.error(pJobID, "com.obviro.nfv.message", 1100, new Object[]{descriptor.getName(), account.getName()});
			error = true;
		}
		// License records still refer to the descriptor
		if (records != null && !records.isEmpty()) {
			// Collects the names of every referencing record so the error lists them all;
			// names.toString() renders them in list form, for example [recA, recB].
			List<String> names = Lists.newArrayList();
			for (LicenseRecord record : records) {
				names.add(record.getName());
			}
			Jobs.error(pJobID, "com.obviro.nfv.message", 1101, new Object[]{descriptor.getName(), names.toString()});
			error = true;
		}
		if (error) {
			return 6;
		}
		repo.remove(descriptor.getUuid());
		return 0;
	}

}
