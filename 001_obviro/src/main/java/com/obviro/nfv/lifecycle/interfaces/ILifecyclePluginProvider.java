/*
 * Plugin hook for a lifecycle event type: it builds a task's schema with an execution-mode flag,
 * returns the task's content as text, and executes an event.
 */
package com.obviro.nfv.lifecycle.interfaces;

import com.obviro.nfv.lifecycle.api.GenericLifecycleEvent;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;

public interface ILifecyclePluginProvider<T extends GenericLifecycleEvent>
{
	public IInvEntityType57 generateSchema(LifecycleTask task, boolean executionMode) throws Exception;
	public String getTaskContent(LifecycleTask task) throws Exception;
	public boolean execute(T event) throws Exception;
}
