/*
 * Runs one network service lifecycle operation as a task. A subclass's initialize sets the target
 * OID and event type and fetches the lifecycle manager and repository, all of which execute needs.
 * execute locks the record under the event type's name, builds the event with the task's user
 * data, checks that the operation is valid and runs it, unlocking the record on each path. A lock
 * that cannot be taken is reported to the job as an operation already in progress.
 */
package com.obviro.nfv.task.service;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.domain.model.record.INetworkServiceRepository;
import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.IServiceLifecycleManager;
import com.obviro.nfv.record.inventory.NsRecordBean;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.domain.JobResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

import org.apache.log4j.Logger;

public abstract class NsrBaseRunner implements IRunnableTask58 {

	/**
	 * These four fields are set by initialize and must be set before execute runs.
	 */
	protected IServiceLifecycleManager slm;
	protected INetworkServiceRepository repo;
	protected String oid;
	protected LifecycleEventType eventType;

	private static Logger log4j = Logger.getLogger(NsrBaseRunner.class);

	public abstract void initialize(ITask57 task) throws Exception;

	@Override
	public int execute(ITask57 task, String pJobID) throws Exception {
		return 0;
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
	public void runThroughEdits(ITask57 task) {
		
	}

	@Override
	public void runThroughEdits(IInvObject54 pObject) {
		
	}

	protected void initialize(String oid, LifecycleEventType eventType) {
		this.oid = oid;
		this.eventType = eventType;
		slm = Factory.getInstance(IServiceLifecycleManager.class);
		repo = Factory.getInstance(INetworkServiceRepository.class);
	}

	/**
	 * Reads the task's user data before anything replaces it, then, for a non-null target OID,
	 * puts the lifecycle event's data onto the task.
	 */
	protected void initialize(ITask57 task, LifecycleEventType eventType) {
		IInvObject70 userData = (IInvObject70)task.getUserData();
		initialize(task.getTargetOID(), eventType);
		if( oid != null ) {
			NetworkServiceLifecycleEvent event = slm.getLifecycleEvent(oid, eventType);
			IInvObject70 eventData = event.getEventData();
			task.setUserData(eventData);
		}
		// user data already on the task takes precedence over the event data
		if( userData != null ) {
			task.setUserData(userData);
		}
	}

	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
		// Returns 0 when the lifecycle manager reports success, and 6 for an invalid operation, a
		// failed response or a lock that could not be taken; any throwable is rethrown after
		// unlocking.
		if( repo.lockRecordForOperation(oid, eventType.toString()) ) {
			try {
				NetworkServiceLifecycleEvent event = slm.getLifecycleEvent(oid, eventType, (IInvObject70) task.getUserData());
				event.setJobId(jobId);
				if( !slm.isValidOperation(event.getNetworkServiceRecord(), eventType, jobId) ) {
					repo.unlockRecordForOperation(oid);
					return 6;
				}
				JobResponse response = slm.executeLifecycleEvent(event);
				repo.unlockRecordForOperation(oid);
				return response.isSuccess() ? 0 : 6;
			} catch( Throwable t ) {
				repo.unlockRecordForOperation(oid);
				throw t;
			}
		}
		logInProgressError(jobId);
		return 6;
	}
	
	/**
	 * Reports the record's active operation, name and operation time, with placeholder text for
	 * each null, or only the OID when the repository has no record.
	 */
	protected void logInProgressError(String jobId) {
		NsRecordBean bean = (NsRecordBean) repo.get(oid);
		if( bean != null ) {
			Jobs.error(jobId, "com.obviro.nfv.message", 501, new Object[] {
				bean.getActiveOperation() != null ? bean.getActiveOperation() : "<unknown operation>",
				bean.getName() != null ? bean.getName() : "<unknown name>",
				bean.getOperationTime() != null ? bean.getOperationTime().toString() : "<unknown operation time>"
			});
		} else {
			Jobs.error(jobId, "com.obviro.nfv.message", 550, new Object[] { oid });
		}
	}
}
