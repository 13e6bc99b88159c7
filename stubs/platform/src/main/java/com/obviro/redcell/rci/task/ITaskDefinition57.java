/* Stand-in for the platform's task service: a task definition. */
package com.obviro.redcell.rci.task;

import com.obviro.redcell.rci.inventory.base.IInvEntityType57;

public interface ITaskDefinition57 {
	/** "com.obviro.redcell.inventory.task.TaskDefinition::" followed by the definition id. */
	String getOID();

	String getName();

	/** The oid of the schema of the task's user data, null when it has none. */
	String getSchemaOID();

	IInvEntityType57 getSchema();

	/** The type of object the task runs on, null when it is not restricted. */
	String getTargetType();
}
