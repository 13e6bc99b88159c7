/* Stand-in for the outside servers: registers their module as a vendor component would. */
package com.obviro.peers;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IModule;
import com.obviro.core.config.IBootstrapListener;

public class PeersBootstrapListener implements IBootstrapListener {
	@Override
	public void bootstrapPerformed(BootstrapType type) {
		Factory.loadModules(new IModule[] { new PeersModule() });
	}
}
