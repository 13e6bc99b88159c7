/* Stand-in for the platform's boot of its IP address pools: loads PoolModule into the Factory. */
package com.obviro.pool.interfaces.impl;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IModule;
import com.obviro.core.config.IBootstrapListener;

public class PoolBootstrapListener implements IBootstrapListener {
	@Override
	public void bootstrapPerformed(BootstrapType type) {
		Factory.loadModules(new IModule[] { new PoolModule() });
	}
}
