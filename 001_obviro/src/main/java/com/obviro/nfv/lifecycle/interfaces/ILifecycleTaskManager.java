/*
 * Stores and queries lifecycle tasks by descriptor, event type and, optionally, a VNF descriptor.
 * It creates tasks singly or in bulk, removes them by descriptor, and checks whether a field name
 * is valid for a record class. setJobId ties later calls to a job.
 */
package com.obviro.nfv.lifecycle.interfaces;

import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;

import java.util.List;
import java.util.Set;

public interface ILifecycleTaskManager
{
	public void setJobId(String jobId);
	public List<LifecycleTask> createLifecycleTasks(Set<LifecycleTask> tasks) throws Exception;
	public List<LifecycleTask> getAllLifecycleTasks();
	public List<LifecycleTask> getLifecycleTasksForDescriptor(String descriptorOid);
	public List<LifecycleTask> getLifecycleTasks(String descriptorOid, LifecycleEventType eventType);
	public List<LifecycleTask> getLifecycleTasks(String descriptorOid, LifecycleEventType eventType, String vnfDescriptorOid);
	public void removeLifecycleTasks(String descriptorOid);
	/**
	 * Raw Class parameter: any record class may be passed.
	 */
	public boolean isValidField(Class recordClass, String fieldName);
	public LifecycleTask create(LifecycleTask task) throws Exception;
}
