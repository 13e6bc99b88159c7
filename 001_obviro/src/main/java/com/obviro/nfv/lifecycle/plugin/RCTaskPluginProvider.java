/*
 * Runs lifecycle events as inventory tasks and resolves their data schemas. Schema lookup tries
 * the task's schema id first and falls back to the task definition's schema, returning null rather
 * than throwing when neither is available. Execution creates a task from the event's task
 * definition and user data and targets the OID stored in that user data. It tags the task with a
 * session key, runs it under the event's job, and reports success only for a zero result.
 */
package com.obviro.nfv.lifecycle.plugin;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.lifecycle.api.GenericLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.ITaskDefinition57;
import com.obviro.redcell.rci.task.ITaskMgr57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;

import org.apache.log4j.Logger;

public class RCTaskPluginProvider implements ILifecyclePluginProvider<GenericLifecycleEvent> {

	private static Logger log4j = Logger.getLogger(RCTaskPluginProvider.class);

	public RCTaskPluginProvider()
	{
	}
	
	public IInvEntityType57 generateSchema(LifecycleTask task, boolean inventorySchema)
	{
		// Attempt to load existing model schema
		IDSObjectMgr57 objMgr = (IDSObjectMgr57) Factory.getInstance(IDSObjectMgr57.class);
		IInvEntityType57 schema = null;
		String schemaOid = task.getSchemaId();
		
		// If Inventory Schema ID exists attempt to get schema
		if(schemaOid != null)
		{
			try
			{
				// A successful lookup returns at once; one that throws is logged and falls through
				// to the task-definition path.
				schema = (IInvEntityType57) objMgr.getInvObject("RCDSI-EntityTypeDefinition", schemaOid);
				return schema;
			}
			catch(Exception e)
			{
				// Log warning that can't find schema
				log4j.warn("Failed to retrieve schema: " + schemaOid);
			}
		}
		
		// If no Inventory Schema ID then ask Task Definition for schema id
		String taskDefinitionOid = task.getTaskDefinitionId();
		// Bare ids get the task-definition prefix, e.g. VNF-CONFIGURE becomes
		// com.obviro.redcell.inventory.task.TaskDefinition::VNF-CONFIGURE, while already prefixed
		// ids are kept as they are.
		if(!taskDefinitionOid.startsWith("com.obviro.redcell.inventory.task.TaskDefinition"))
		{
			taskDefinitionOid = "com.obviro.redcell.inventory.task.TaskDefinition::" + taskDefinitionOid;
		}
		
		try
		{
			ITaskDefinition57 taskDef = (ITaskDefinition57) objMgr.getInvObject("RC-TaskDef", taskDefinitionOid);
			if(taskDef == null)
				return null;
			
			schemaOid = taskDef.getSchemaOID();
			// A definition without a schema OID yields null rather than calling getSchema.
			if(schemaOid == null)
				return null;
			
			return taskDef.getSchema();
		}
		catch(Exception e)
		{
			log4j.warn("Failed to retrieve task definition: " + taskDefinitionOid);
			return null;
		}
	}
	
	public String getTaskContent(LifecycleTask task) throws Exception
	{
		return null;
	}
	
	public boolean execute(GenericLifecycleEvent event) throws Exception
	{
		LifecycleEventType eventType = event.getEventType();
		String jobId = event.getJobId();
		IInvObject70 userData = event.getEventData();
		LifecycleTask lifecycleTask = event.getLifecycleTask();
		String taskDefinitionOid = lifecycleTask.getTaskDefinitionId();
		String cloudProvider = lifecycleTask.getCloudProvider();
		String descriptorId = null;
		
		String targetOid = (String)userData.readProperty("RC-Task_TargetOID");
		// The session key joins three parts with "::": the middle part is the event type's ordinal
		// and the last is the cloud provider.
		String key = descriptorId + "::" + eventType.ordinal() + "::" + cloudProvider;
		ITaskMgr57 taskMgr = (ITaskMgr57) Factory.getInstance(ITaskMgr57.class);		
		ITask57 task = taskMgr.createTask("NFV-MANO", taskDefinitionOid, targetOid, userData);
		task.setSessionID(key);
		// Only a zero result from the task counts as success; any other value makes execute return
		// false.
		int result = task.execute(jobId);
		
		return result == 0;
	}

}
