/* Stand-in for the platform's task service: creates tasks from the task definitions, with user data of their forms. */
package com.obviro.redcell.rci.task;

import com.obviro.redcell.inventory.base.InvUserDataObject;
import com.obviro.redcell.inventory.task.TaskDefinition;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.InvEntityType;

public class TaskMgr implements ITaskMgr57 {
	@Override
	public ITask57 createTask(String source, String taskDefinitionId, String targetOid) {
		TaskDefinition definition = TaskDefinition.lookup(taskDefinitionId);
		InvEntityType form = definition == null ? null : definition.getSchema();
		return createTask(source, taskDefinitionId, targetOid,
				form == null ? new InvUserDataObject() : new InvUserDataObject(form));
	}

	@Override
	public ITask57 createTask(String source, String taskDefinitionId, String targetOid, IInvObject70 userData) {
		TaskDefinition definition = TaskDefinition.lookup(taskDefinitionId);
		if (definition == null)
			throw new IllegalArgumentException("No task definition " + taskDefinitionId);
		return new Task(definition, targetOid, userData);
	}
}
