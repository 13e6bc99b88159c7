/* Stand-in for the platform's task service: the code a task definition runs. */
package com.obviro.redcell.rci.task;

import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.redcell.rci.inventory.base.IInvObject54;

public interface IRunnableTask58 {
	/** Called before execute, on the thread that runs the task. */
	void initialize(ITask57 task) throws Exception;

	int execute(ITask57 task, String jobId) throws Exception;

	/** The call the platform makes to run the task; 0 means success. */
	int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception;

	String preview(ITask57 task) throws Exception;

	IOWBCDTValidationError validate(ITask57 task) throws Exception;

	void runThroughEdits(ITask57 task);

	void runThroughEdits(IInvObject54 userData);
}
