/* Stand-in for the platform's task service: creates tasks from the task definitions. */
package com.obviro.redcell.rci.task;

import com.obviro.redcell.inventory.base.InvUserDataObject;
import com.obviro.redcell.inventory.task.TaskDefinition;
import com.obviro.redcell.rci.inventory.base.IInvObject70;

public class TaskMgr implements ITaskMgr57 {
	@Override
	public ITask57 createTask(String source, String taskDefinitionId, String targetOid) {
		return createTask(source, taskDefinitionId, targetOid, new InvUserDataObject());
	}

	@Override
	public ITask57 createTask(String source, String taskDefinitionId, String targetOid, IInvObject70 userData) {
		TaskDefinition definition = TaskDefinition.lookup(taskDefinitionId);
		if (definition == null)
			throw new IllegalArgumentException("No task definition " + taskDefinitionId);
		return new Task(source, definition, targetOid, userData);
	}
}
