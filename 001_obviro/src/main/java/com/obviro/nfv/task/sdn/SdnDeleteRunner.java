/*
 * Deletes an SDN controller instance as a task: the three-argument execute takes the task's target
 * OID, hands the job ID to the controller instance manager from the factory, and asks that manager
 * to delete the instance. The other interface methods do no work and return 0 or null.
 */
package com.obviro.nfv.task.sdn;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.nfv.sdn.interfaces.ISdnControllerInstanceManager;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITask57;

public class SdnDeleteRunner implements IRunnableTask58{

	@Override
	public int execute(ITask57 task, String pJobID) throws Exception {
		return 0;
	}

	@Override
	public void initialize(ITask57 task) throws Exception {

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

	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
		String oid = task.getTargetOID();
		ISdnControllerInstanceManager sdnMgr = Factory.getInstance(ISdnControllerInstanceManager.class);
		sdnMgr.setJobId(jobId);
		boolean success = sdnMgr.delete(oid);
		// A true result from delete is reported as 0 and a false one as 6.
		return success ? 0 : 6;
	}

}
