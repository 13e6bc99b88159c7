/* Stand-in for the platform's boot of its persistence layer: loads PersistenceModule into the Factory. */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IModule;
import com.obviro.core.config.IBootstrapListener;

public class PersistenceBootstrapListener implements IBootstrapListener {
	@Override
	public void bootstrapPerformed(BootstrapType type) {
		Factory.loadModules(new IModule[] { new PersistenceModule() });
	}
}
