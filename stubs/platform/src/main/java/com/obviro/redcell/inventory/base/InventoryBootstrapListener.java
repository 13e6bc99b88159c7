/* Stand-in for the platform's boot of its inventory: loads InventoryModule into the Factory. */
package com.obviro.redcell.inventory.base;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IModule;
import com.obviro.core.config.IBootstrapListener;

public class InventoryBootstrapListener implements IBootstrapListener {
	@Override
	public void bootstrapPerformed(BootstrapType type) {
		Factory.loadModules(new IModule[] { new InventoryModule() });
	}
}
