/*
 * Shared base for VNF lifecycle tasks. Subclasses pick an event type in initialize, and execute
 * runs that event against the target VNF record under a repository operation lock. initialize must
 * run before execute, because execute reads the oid, eventType and task user data that initialize
 * sets. Within the locked block the lock is released on every exit: invalid operation, completed
 * event or thrown error. When the lock cannot be taken, logInProgressError reports it and the
 * result is 6.
 */
package com.obviro.nfv.task.vnf;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.domain.model.record.IVnfRepository;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.IVnfLifecycleManager;
import com.obviro.nfv.record.inventory.VnfRecordBean;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public abstract class VnfBaseRunner implements IRunnableTask58 {

	/**
	 * Assigned at construction so subclasses can use it before initialize, and fetched again from
	 * Factory each time initialize runs.
	 */
	protected IVnfLifecycleManager vlm = (IVnfLifecycleManager)Factory.getInstance(IVnfLifecycleManager.class);
	protected IVnfRepository repo = (IVnfRepository)Factory.getInstance(IVnfRepository.class);
	protected String oid;
	protected LifecycleEventType eventType;
	
	@Override
	public void runThroughEdits(ITask57 task) {
	}

	@Override
	public void runThroughEdits(IInvObject54 pObject) {
	}

	@Override
	public String preview(ITask57 task) throws Exception {
		return null;
	}

	@Override
	public IOWBCDTValidationError validate(ITask57 task) throws Exception {
		return null;
	}

	@Override
	public abstract
	void initialize(ITask57 task) throws Exception;

	@Override
	public int execute(ITask57 pTaskInvObject, String pJobID) throws Exception {
		return 0;
	}
	
	protected void initialize(String oid,LifecycleEventType eventType) {
		this.oid = oid;
		this.eventType = eventType;
		vlm = (IVnfLifecycleManager)Factory.getInstance(IVnfLifecycleManager.class);
		repo = (IVnfRepository)Factory.getInstance(IVnfRepository.class);
	}
	
	/**
	 * Also seeds the task's user data with the default event data for the record, replacing
	 * whatever was set. This step is skipped when the task has no target OID.
	 */
	protected void initialize(ITask57 task,LifecycleEventType eventType) {
		initialize(task.getTargetOID(),eventType);
		
		// Initialize the Event Data
		if (this.oid != null) {
			VnfLifecycleEvent event = vlm.getLifecycleEvent(this.oid, eventType);
			IInvObject70 userData = event.getEventData();
			task.setUserData(userData);
		}
	}

	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
		if (repo.lockRecordForOperation(oid , eventType.toString())) {
			try {
				VnfLifecycleEvent event = vlm.getLifecycleEvent(oid, eventType, (IInvObject70) task.getUserData());
				event.setJobId(jobId);
				// Check if the operation is valid when the VNFR is locked
				if (!vlm.isValidOperation(event.getVnfRecord(), eventType, jobId)) {
					repo.unlockRecordForOperation(oid);
					return 6;
				}
				EntityResponse response = vlm.executeLifecycleEvent(event);
				repo.unlockRecordForOperation(oid);
				return response.isSuccess() ? 0 : 6;
			}
			catch (Throwable t) {
				repo.unlockRecordForOperation(oid);
				throw t;
			}
		}
		else {
			logInProgressError(jobId);
			return 6;
		}
		
	}
	
	/**
	 * When a record exists, reports message 500 with its active operation, name and operation
	 * time, using placeholder text for any null value. When no record exists, reports message 551
	 * with the OID.
	 */
	protected void logInProgressError(String jobId) {
		VnfRecordBean bean = (VnfRecordBean)repo.get(oid);
		if (bean != null) {
			Jobs.error(jobId, "com.obviro.nfv.message", 500, new Object[] {bean.getActiveOperation() != null ? bean.getActiveOperation() : "<unknown operation>",bean.getName() != null ? bean.getName() : "<unknown name>", bean.getOperationTime() != null ? bean.getOperationTime().toString() : "<unknown operation time>"});
		}
		else {
			Jobs.error(jobId,  "com.obviro.nfv.message", 551,new Object[] {oid});
		}
	}
  
}
