/*
 * On each bootstrap, registers the application's binder modules with the shared Factory, then adds
 * a test module only when a JVM system property asks for it.
 */
package com.obviro.nfv.config;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IModule;
import com.obviro.core.config.IBootstrapListener;

public class BootstrapListener implements IBootstrapListener
{
    @Override
    public void bootstrapPerformed(BootstrapType type)
    {
        Factory.loadModules(new IModule[] { new NfvModule(), 
        		new SdnModule(),
        		new VimModule(), 
        		new OssModule(), 
        		new LifecyclePluginModule(), 
        		new LicenseModule(), 
        		new MonitorModule(),
        		new SynergyModule() });
        
		// Boolean.getBoolean is true only when the system property exists and equals "true",
		// ignoring case; an unset property leaves the test module out.
		boolean addTestMod = Boolean.getBoolean("com.obviro.nfv.mano.test.module");
		if (addTestMod)
			Factory.loadModules(new IModule[] { new TestModule() });
    }
}
