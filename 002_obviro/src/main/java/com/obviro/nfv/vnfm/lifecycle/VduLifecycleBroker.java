/*
 * Base VDU broker that vendor-specific brokers extend. instantiate and diagnostics report
 * NOT_STARTED and shutdown reports QUEUED, so none of them do any work. Only terminate does real
 * work: it asks the VIM manager resolved for the event's VIM and job id to remove the VDU.
 */
package com.obviro.nfv.vnfm.lifecycle;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.lifecycle.api.VduLifecycleEvent;
import com.obviro.nfv.vim.interfaces.IVimVnfManager;
import com.obviro.nfv.vnfm.interfaces.IVduLifecycleBroker;
import com.obviro.rest.nfv.api.job.JobState;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;

import org.apache.log4j.Logger;

public abstract class VduLifecycleBroker implements IVduLifecycleBroker {
	
	private static Logger log4j = Logger.getLogger(VduLifecycleBroker.class);
	
	@Override
	public JobState instantiate(VduLifecycleEvent event) {
		return JobState.NOT_STARTED;
	}

	@Override
	public JobState terminate(VduLifecycleEvent event) {
		VIM vim = event.getVim();
		VduRecord vduRecord = event.getVduRecord();
		try {
			IVimVnfManager vimMgr = Factory.getInstance(IVimVnfManager.class, vim, event.getJobId());
			vimMgr.terminate(vim, vduRecord);
			
			vduRecord = vduRecord.toBuilder()
				.status(VduStatus.OFFLINE)
				.virtualMachineId(null)
				.serviceOid(null)
				.ipAddress(null)
				.build();
			
			return JobState.COMPLETED;
		}
		catch (Exception ex) {
			log4j.warn("failed to terminate vdu:\n " + vduRecord.toString());
			return JobState.ERROR;
		}
	}

	@Override
	public JobState diagnostics(VduLifecycleEvent event) {
		return JobState.NOT_STARTED;
	}

	@Override
	public JobState shutdown(VduLifecycleEvent event) {
		// QUEUED matches no case in the manager's scale routine, so a VDU shut down through this
		// base class stays TERMINATING there.
		return JobState.QUEUED;
	}
}
