/*
 * Registers test VIM implementations under the single name "test-cloud-provider" for the five VIM
 * manager interfaces and for the lifecycle plugin provider interface. VimModule's providers look
 * managers up by a VIM's cloud provider string. A VIM whose cloud provider is
 * "test-cloud-provider" therefore resolves to these classes when this module's bindings are
 * present.
 */
package com.obviro.nfv.config;

import com.obviro.common.binder.AbstractModule;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.nfv.test.vim.TestHeatBroker;
import com.obviro.nfv.test.vim.VimCapacityManager;
import com.obviro.nfv.test.vim.VimImageManager;
import com.obviro.nfv.test.vim.VimNetworkManager;
import com.obviro.nfv.test.vim.VimResourceManager;
import com.obviro.nfv.test.vim.VimVnfManager;
import com.obviro.nfv.vim.interfaces.IVimCapacityManager;
import com.obviro.nfv.vim.interfaces.IVimImageManager;
import com.obviro.nfv.vim.interfaces.IVimNetworkManager;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.nfv.vim.interfaces.IVimVnfManager;

public class TestModule extends AbstractModule {

    protected void configure() {
        bind(IVimCapacityManager.class).as("test-cloud-provider").to(VimCapacityManager.class);
        bind(IVimVnfManager.class).as("test-cloud-provider").to(VimVnfManager.class);
        bind(IVimResourceManager.class).as("test-cloud-provider").to(VimResourceManager.class);
        bind(IVimImageManager.class).as("test-cloud-provider").to(VimImageManager.class);
        bind(IVimNetworkManager.class).as("test-cloud-provider").to(VimNetworkManager.class);
        // The lifecycle plugin provider uses the same name, so one provider string selects both
        // the managers and the lifecycle plugin.
        bind(ILifecyclePluginProvider.class).as("test-cloud-provider").to(TestHeatBroker.class);
    }
}
