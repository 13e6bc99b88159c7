/*
 * Base class for plugin providers over VNF lifecycle events. Its schema and task-content methods
 * both return null by default, and any other interface methods are left to subclasses.
 */
package com.obviro.nfv.lifecycle.plugin;

import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;

public abstract class AbstractPluginProvider implements ILifecyclePluginProvider<VnfLifecycleEvent> {

	
	public IInvEntityType57 generateSchema(LifecycleTask task, boolean inventorySchema) throws Exception
	{
		return null;
	}
	
	public String getTaskContent(LifecycleTask task) throws Exception
	{
		return null;
	}

}
