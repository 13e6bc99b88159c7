/*
 * Registers lifecycle plugin providers with the binder: a default provider plus four bindings
 * named by task type. The provider's lookups resolve a named binding through the Factory, and when
 * the name is null or unbound they fall back to the RC_TASK binding. If that binding is also
 * missing, they return null.
 */
package com.obviro.nfv.config;

import com.obviro.common.binder.AbstractModule;
import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IProvider;
import com.obviro.common.binder.Key;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.nfv.lifecycle.plugin.HeatPluginProvider;
import com.obviro.nfv.lifecycle.plugin.RCTaskPluginProvider;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;

public class LifecyclePluginModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        bind(ILifecyclePluginProvider.class).toProvider(LifecyclePluginProvider.class);

        // RC_TASK, CLI_TASK and WORK_ORDER all bind to the same class, so these three task types
        // get the same plugin behaviour.
        bind(ILifecyclePluginProvider.class).as(TaskProviderType.RC_TASK).to(RCTaskPluginProvider.class);
        bind(ILifecyclePluginProvider.class).as(TaskProviderType.CLI_TASK).to(RCTaskPluginProvider.class);
        bind(ILifecyclePluginProvider.class).as(TaskProviderType.WORK_ORDER).to(RCTaskPluginProvider.class);
        bind(ILifecyclePluginProvider.class).as(TaskProviderType.HEAT).to(HeatPluginProvider.class);
    }

    static class LifecyclePluginProvider implements IProvider<ILifecyclePluginProvider>
    {

        @Override
        public ILifecyclePluginProvider get()
        {
            // The RC_TASK binding is the default for every lookup below that misses, so removing
            // it makes those misses return null.
            if (Factory.getBindings().containsKey(Key.get(ILifecyclePluginProvider.class, TaskProviderType.RC_TASK)))
            {
                ILifecyclePluginProvider taskProvider = Factory.getNamedInstance(ILifecyclePluginProvider.class, TaskProviderType.RC_TASK);
                return taskProvider;
            }
            return null;

        }

        /**
         * Resolves exactly like get(TaskProviderType): a bound type gets its own binding, and
         * anything else gets the RC_TASK default.
         */
        public ILifecyclePluginProvider get(TaskProviderType type, String jobId)
        {
            if (type == null || !Factory.getBindings().containsKey(Key.get(ILifecyclePluginProvider.class, type)))
                return this.get();

            ILifecyclePluginProvider taskProvider = Factory.getNamedInstance(ILifecyclePluginProvider.class, type);
            return taskProvider;
        }

        /**
         * For example, HEAT resolves to HeatPluginProvider, while a null type resolves to the
         * RC_TASK binding.
         */
        public ILifecyclePluginProvider get(TaskProviderType type)
        {
            if (type == null || !Factory.getBindings().containsKey(Key.get(ILifecyclePluginProvider.class, type)))
                return this.get();

            ILifecyclePluginProvider taskProvider = Factory.getNamedInstance(ILifecyclePluginProvider.class, type);
            return taskProvider;
        }

        /**
         * Looks up a binding named by a plain string rather than a task type. A null or unbound
         * string gets the RC_TASK default, or null if that binding is missing.
         */
        public ILifecyclePluginProvider get(String cloudProvider)
        {
            if (cloudProvider == null || !Factory.getBindings().containsKey(Key.get(ILifecyclePluginProvider.class, cloudProvider)))
                return this.get();

            ILifecyclePluginProvider taskProvider = Factory.getNamedInstance(ILifecyclePluginProvider.class, cloudProvider);
            return taskProvider;
        }

    }
}
