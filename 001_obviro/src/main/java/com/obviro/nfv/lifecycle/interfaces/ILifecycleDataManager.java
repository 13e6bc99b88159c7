/*
 * Contract for moving data between lifecycle tasks, event data objects and records. It covers
 * building a task's data object, filling event data from records and a VIM, writing event data
 * back into records, mapping one keyed value between named source and target in a given direction,
 * merging a list of events into one object, and copying event data into user data.
 */
package com.obviro.nfv.lifecycle.interfaces;

import com.obviro.nfv.lifecycle.api.GenericLifecycleEvent;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.lifecycle.EventData;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.rest.nfv.api.lifecycle.TaskMappingEntry;
import com.obviro.rest.nfv.api.record.DataRecord;
import com.obviro.rest.nfv.api.record.VIM;

import java.util.List;

public interface ILifecycleDataManager
{
	/**
	 * Callback that decides, for each task mapping entry, whether an operation applies to it.
	 */
	interface DirectionalGate
	{
		public boolean operation(TaskMappingEntry entry);
	}


	public IInvObject70 getDataObject(LifecycleTask task) throws Exception;

	/**
	 * The records are varargs, so callers may pass any number of them, including none.
	 */
	public void populateEventData(LifecycleTask task, IInvObject70 data, VIM vim, DataRecord...  records);

	public void populateRecordData(LifecycleTask task, IInvObject70 eventData, DataRecord... records);

	public void updateEventData(LifecycleTask task, IInvObject70 eventData,
								IInvObject70 userData, String sourceName, String targetName, String key, MapDirection direction);

	/**
	 * Combines the given events into a single data object for the target type and oid within the
	 * service.
	 */
	public IInvObject70 normalize(String targetType, String targetOid, String serviceOid, List<GenericLifecycleEvent> events);

	public void populateUserData(IInvObject70 userData, EventData eventData);
}
