/*
 * Deletes a VIM instance as a task. The three-argument execute reads the target OID and passes the
 * job ID to the VIM instance manager. It returns 0 when delete reports success and 6 otherwise.
 * The edit, preview, validate, initialize and two-argument execute hooks do nothing and return
 * null or 0.
 */
package com.obviro.nfv.task.vim;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITask57;

public class VimDeleteRunner implements IRunnableTask58 {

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
	public void initialize(ITask57 task) throws Exception {
	}

	@Override
	public int execute(ITask57 pTaskInvObject, String pJobID) throws Exception {
		return 0;
	}

	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
		String oid = task.getTargetOID();
		IVimInstanceManager vimMgr = (IVimInstanceManager)Factory.getInstance(IVimInstanceManager.class);
		// The job ID goes onto the same manager instance that performs the delete, so it has to be
		// set before delete is called.
		vimMgr.setJobId(jobId);
		boolean success = vimMgr.delete(oid);
		return success ? 0 : 6;
	}

}
