/*
 * Forwards each plugin call to the provider registered under a cloud provider name, fetched from
 * the factory on every call. Schema generation and task content take that name from the lifecycle
 * task. Execution takes it from the event's VIM, so the VIM must be set on the event before
 * execute is called. Results and exceptions from the delegate pass through unchanged.
 */
package com.obviro.nfv.lifecycle.plugin;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.record.VIM;

public class HeatPluginProvider implements ILifecyclePluginProvider<VnfLifecycleEvent> {

	public HeatPluginProvider()
	{
	}
	
	@SuppressWarnings("unchecked")
	public IInvEntityType57 generateSchema(LifecycleTask task, boolean inventorySchema) throws Exception
	{
		String cloudProvider = task.getCloudProvider();
		ILifecyclePluginProvider<VnfLifecycleEvent> provider = 
				(ILifecyclePluginProvider<VnfLifecycleEvent>) Factory.getInstance(ILifecyclePluginProvider.class, new Object[]{cloudProvider});
		return provider.generateSchema(task, inventorySchema);
	}
	
	@SuppressWarnings("unchecked")
	public boolean execute(VnfLifecycleEvent event) throws Exception
	{
		VIM vim = event.getVim();
		// A null VIM throws here, before any provider is chosen.
		String cloudProvider = vim.getCloudProvider();
		ILifecyclePluginProvider<VnfLifecycleEvent> provider =
				(ILifecyclePluginProvider<VnfLifecycleEvent>) Factory.getInstance(ILifecyclePluginProvider.class, new Object[]{cloudProvider});
		return provider.execute(event);
	}
	
	@SuppressWarnings("unchecked")
	public String getTaskContent(LifecycleTask task) throws Exception
	{
		String cloudProvider = task.getCloudProvider();
		ILifecyclePluginProvider<VnfLifecycleEvent> provider = 
				(ILifecyclePluginProvider<VnfLifecycleEvent>) Factory.getInstance(ILifecyclePluginProvider.class, new Object[]{cloudProvider});
		return provider.getTaskContent(task);
	}

}
