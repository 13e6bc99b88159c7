/* Stand-in for the platform's task service: creates tasks from task definitions. */
package com.obviro.redcell.rci.task;

import com.obviro.redcell.rci.inventory.base.IInvObject70;

public interface ITaskMgr57 {
	/**
	 * A task of the definition (its id, with or without the "...TaskDefinition::" prefix) on the
	 * target, with user data of the definition's form (empty when it has none). An unknown
	 * definition throws IllegalArgumentException.
	 */
	ITask57 createTask(String source, String taskDefinitionId, String targetOid);

	ITask57 createTask(String source, String taskDefinitionId, String targetOid, IInvObject70 userData);
}
