/* Stand-in for the platform's task service: a runnable task that does nothing but execute. */
package com.obviro.redcell.rci.task;

import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.redcell.rci.inventory.base.IInvObject54;

public abstract class RunnableTaskAdapter implements IRunnableTask58 {
	@Override
	public void initialize(ITask57 task) throws Exception {
	}

	@Override
	public int execute(ITask57 task, String jobId) throws Exception {
		return 0;
	}

	@Override
	public abstract int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception;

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
	public void runThroughEdits(IInvObject54 userData) {
	}
}
