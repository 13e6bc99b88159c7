/*
 * Binds the license provider interface to a provider whose lookups fetch a named license provider
 * from the Factory and fall back to get(), which returns null.
 */
package com.obviro.nfv.config;

import com.obviro.common.binder.AbstractModule;
import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IProvider;
import com.obviro.common.binder.Key;
import com.obviro.nfv.license.interfaces.ILicenseProvider;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;

public class LicenseModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        bind(ILicenseProvider.class).toProvider(LicenseProviderMgr.class);
    }

    static class LicenseProviderMgr implements IProvider<ILicenseProvider>
    {

        @Override
        public ILicenseProvider get()
        {
            return null;
        }

        /**
         * The descriptor must be non-null, because its provider name is read without a check.
         */
        public ILicenseProvider get(LicenseDescriptor descriptor)
        {
            return get(descriptor.getProvider());
        }

        public ILicenseProvider get(String provider)
        {
            // A null name or a name with no binding falls back to get(), so for example an unbound
            // provider name "x" yields null rather than an error.
            if (provider == null || !Factory.getBindings().containsKey(Key.get(ILicenseProvider.class, provider)))
                return this.get();

            ILicenseProvider licenseProvider = Factory.getNamedInstance(ILicenseProvider.class, provider);
            return licenseProvider;
        }
    }

}
