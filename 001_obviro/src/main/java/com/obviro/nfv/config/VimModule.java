/*
 * Binds the five VIM manager interfaces to provider classes that choose a concrete manager by
 * cloud provider name at lookup time. Each provider first checks the binder's registered keys for
 * its interface paired with that name. On a match it returns the named instance from Factory;
 * otherwise it returns null from its no-argument get. The overloads taking a VIM read its cloud
 * provider and pass on an optional job id, which is set on the manager before it is returned.
 */
package com.obviro.nfv.config;

import com.obviro.common.binder.AbstractModule;
import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IProvider;
import com.obviro.common.binder.Key;
import com.obviro.nfv.vim.interfaces.IVimCapacityManager;
import com.obviro.nfv.vim.interfaces.IVimImageManager;
import com.obviro.nfv.vim.interfaces.IVimNetworkManager;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.nfv.vim.interfaces.IVimVnfManager;
import com.obviro.rest.nfv.api.record.VIM;

public class VimModule extends AbstractModule {
    @Override
    protected void configure() {
        // Each interface is bound without a name to its provider. The named per-cloud bindings
        // that the providers search are registered elsewhere, for example in TestModule.
        bind(IVimImageManager.class).toProvider(VimImageMgrProvider.class);
        bind(IVimVnfManager.class).toProvider(VimVnfMgrProvider.class);
        bind(IVimCapacityManager.class).toProvider(VimCapacityMgrProvider.class);
        bind(IVimNetworkManager.class).toProvider(VimNetworkMgrProvider.class);
        bind(IVimResourceManager.class).toProvider(VimResourceMgrProvider.class);
    }

    /**
     * Resolves IVimCapacityManager by cloud provider name. The other four providers repeat this
     * logic for their own interface, so a change to the lookup rules must be made in all five to
     * keep them consistent.
     */
    static class VimCapacityMgrProvider implements IProvider<IVimCapacityManager> {

        /**
         * Fallback for a missing or unregistered name; callers of every overload must handle a
         * null manager.
         */
        public IVimCapacityManager get() {
            return null;
        }

        /**
         * Passes a null job id, so the manager found gets setJobId(null), whereas get(String) does
         * not call setJobId at all. A null vim throws NullPointerException at getCloudProvider.
         */
        public IVimCapacityManager get(VIM vim) {
            return get(vim.getCloudProvider(), null);
        }

        public IVimCapacityManager get(VIM vim, String jobId) {
            return get(vim.getCloudProvider(), jobId);
        }

        /**
         * Example: "test-cloud-provider" with TestModule's bindings present matches the key
         * (IVimCapacityManager, "test-cloud-provider") and returns a VimCapacityManager carrying
         * jobId. A name with no binding, or null, falls through to get() and yields null. The null
         * check stops before Key.get is built from the name.
         */
        public IVimCapacityManager get(String cloudProvider, String jobId) {
            if (cloudProvider != null
                    && Factory.getBindings().containsKey(Key.get(IVimCapacityManager.class, cloudProvider))) {
                IVimCapacityManager capacityMgr =
                        Factory.getNamedInstance(IVimCapacityManager.class, cloudProvider);
                // The job id is set only after a successful lookup, on the instance Factory
                // returned, and before that instance is handed back.
                capacityMgr.setJobId(jobId);
                return capacityMgr;
            }
            return get();
        }

        /**
         * Same lookup without touching the job id, for callers that need no job context.
         */
        public IVimCapacityManager get(String cloudProvider) {
            if (cloudProvider != null
                    && Factory.getBindings().containsKey(Key.get(IVimCapacityManager.class, cloudProvider))) {
                IVimCapacityManager capacityMgr =
                        Factory.getNamedInstance(IVimCapacityManager.class, cloudProvider);
                return capacityMgr;
            }
            return get();
        }

    }

    /**
     * Image managers follow the capacity provider's rules: a null or unbound name gives null.
     */
    static class VimImageMgrProvider implements IProvider<IVimImageManager> {

        public IVimImageManager get() {
            return null;
        }

        public IVimImageManager get(VIM vim) {
            return get(vim.getCloudProvider(), null);
        }

        public IVimImageManager get(VIM vim, String jobId) {
            return get(vim.getCloudProvider(), jobId);
        }

        public IVimImageManager get(String cloudProvider, String jobId) {
            if (cloudProvider != null
                    && Factory.getBindings().containsKey(Key.get(IVimImageManager.class, cloudProvider))) {

                IVimImageManager imageMgr = Factory.getNamedInstance(IVimImageManager.class, cloudProvider);
                // As with capacity managers, the job id is applied only when a binding exists; the
                // null fallback carries none.
                imageMgr.setJobId(jobId);
                return imageMgr;
            }
            return get();
        }

        public IVimImageManager get(String cloudProvider) {
            if (cloudProvider != null
                    && Factory.getBindings().containsKey(Key.get(IVimImageManager.class, cloudProvider))) {
                IVimImageManager imageMgr = Factory.getNamedInstance(IVimImageManager.class, cloudProvider);
                return imageMgr;
            }
            return get();
        }

    }

    /**
     * VNF managers are keyed by IVimVnfManager plus the cloud provider name.
     */
    static class VimVnfMgrProvider implements IProvider<IVimVnfManager> {

        public IVimVnfManager get() {
            return null;
        }

        public IVimVnfManager get(VIM vim) {
            return get(vim.getCloudProvider(), null);
        }

        public IVimVnfManager get(VIM vim, String jobId) {
            return get(vim.getCloudProvider(), jobId);
        }

        public IVimVnfManager get(String cloudProvider, String jobId) {
            if (cloudProvider != null
                    && Factory.getBindings().containsKey(Key.get(IVimVnfManager.class, cloudProvider))) {
                IVimVnfManager vnfMgr = Factory.getNamedInstance(IVimVnfManager.class, cloudProvider);
                vnfMgr.setJobId(jobId);
                return vnfMgr;
            }
            return get();
        }

        public IVimVnfManager get(String cloudProvider) {
            if (cloudProvider != null
                    && Factory.getBindings().containsKey(Key.get(IVimVnfManager.class, cloudProvider))) {
                IVimVnfManager vnfMgr = Factory.getNamedInstance(IVimVnfManager.class, cloudProvider);
                return vnfMgr;
            }
            return get();
        }

    }

    /**
     * Network managers use the same null-check, key-check, then named-lookup order.
     */
    static class VimNetworkMgrProvider implements IProvider<IVimNetworkManager> {

        public IVimNetworkManager get() {
            return null;
        }

        public IVimNetworkManager get(VIM vim) {
            return get(vim.getCloudProvider(), null);
        }

        public IVimNetworkManager get(VIM vim, String jobId) {
            return get(vim.getCloudProvider(), jobId);
        }

        public IVimNetworkManager get(String cloudProvider, String jobId) {
            if (cloudProvider != null
                    && Factory.getBindings().containsKey(Key.get(IVimNetworkManager.class, cloudProvider))) {
                IVimNetworkManager networkMgr =
                        Factory.getNamedInstance(IVimNetworkManager.class, cloudProvider);
                networkMgr.setJobId(jobId);
                return networkMgr;
            }
            return get();
        }

        public IVimNetworkManager get(String cloudProvider) {
            if (cloudProvider != null
                    && Factory.getBindings().containsKey(Key.get(IVimNetworkManager.class, cloudProvider))) {
                IVimNetworkManager networkMgr =
                        Factory.getNamedInstance(IVimNetworkManager.class, cloudProvider);
                return networkMgr;
            }
            return get();
        }

    }

    /**
     * Resource managers follow the same order; the job-id and plain overloads differ only in the
     * setJobId call.
     */
    static class VimResourceMgrProvider implements IProvider<IVimResourceManager> {

        public IVimResourceManager get() {
            return null;
        }

        public IVimResourceManager get(VIM vim) {
            return get(vim.getCloudProvider(), null);
        }

        public IVimResourceManager get(VIM vim, String jobId) {
            return get(vim.getCloudProvider(), jobId);
        }

        public IVimResourceManager get(String cloudProvider, String jobId) {
            if (cloudProvider != null
                    && Factory.getBindings().containsKey(Key.get(IVimResourceManager.class, cloudProvider))) {
                IVimResourceManager resourceMgr =
                        Factory.getNamedInstance(IVimResourceManager.class, cloudProvider);
                resourceMgr.setJobId(jobId);
                return resourceMgr;
            }
            return get();
        }

        public IVimResourceManager get(String cloudProvider) {
            if (cloudProvider != null
                    && Factory.getBindings().containsKey(Key.get(IVimResourceManager.class, cloudProvider))) {
                IVimResourceManager resourceMgr =
                        Factory.getNamedInstance(IVimResourceManager.class, cloudProvider);
                return resourceMgr;
            }
            // A null or unregistered name ends here, returning null from get().
            return get();
        }

    }
}
