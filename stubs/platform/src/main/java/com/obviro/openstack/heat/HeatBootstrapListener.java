/* Stand-in for the platform's boot of its OpenStack adaptor: loads HeatModule into the Factory. */
package com.obviro.openstack.heat;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IModule;
import com.obviro.core.config.IBootstrapListener;

public class HeatBootstrapListener implements IBootstrapListener {
	@Override
	public void bootstrapPerformed(BootstrapType type) {
		Factory.loadModules(new IModule[] { new HeatModule() });
	}
}
