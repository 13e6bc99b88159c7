/*
 * Builds a lifecycle task from the provider type, schema oid, task URL and cloud provider. It then
 * asks the plugin provider bound for that provider type to generate (and optionally persist) the
 * task's schema. Failures are logged at debug level and rethrown unchanged.
 */
package com.obviro.nfv.descriptor.inventory.util;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.rest.nfv.api.lifecycle.Builders;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;

import org.apache.log4j.Logger;

public class LifecycleTaskSchemaUtil {
	private static Logger log4j = Logger.getLogger(LifecycleTaskSchemaUtil.class);
	
	public static IInvEntityType57 getSchema(TaskProviderType provider, String cloudProvider, String schemaOid, String taskUrl, boolean persist) throws Exception, OWUserException {
		try {
			LifecycleTask lifecycleTask = Builders.task()
					.taskProvider(provider)
					.schemaId(schemaOid)
					.taskUrl(taskUrl)
					.cloudProvider(cloudProvider)
					.build();
			// Factory resolves the ILifecyclePluginProvider implementation using the provider type
			// as its argument, so each TaskProviderType maps to its own plugin.
			ILifecyclePluginProvider<?> pluginProvider = (ILifecyclePluginProvider<?>) Factory.getInstance(ILifecyclePluginProvider.class, new Object[]{provider});
			IInvEntityType57 schema = pluginProvider.generateSchema(lifecycleTask, persist);
			return schema;
		} catch (OWUserException e) {
			// User errors log only their message, while other exceptions log the full stack trace.
			// In both cases the original exception reaches the caller.
			String msg = String.format("Failed to retrieve/generate schema for provider %s for url: %s\n%s", provider, taskUrl, e.getMessage());
			log4j.debug(msg);
			throw e;
		} catch (Exception e) {
			String msg = String.format("Failed to retrieve/generate schema for provider %s for url: %s\n", provider, taskUrl);
			log4j.debug(msg, e);
			throw e;
		}
	}

}
