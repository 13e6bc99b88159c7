/* Stand-in for the platform's boot of its task service: loads TaskModule into the Factory. */
package com.obviro.redcell.rci.task;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IModule;
import com.obviro.core.config.IBootstrapListener;

public class TaskBootstrapListener implements IBootstrapListener {
	@Override
	public void bootstrapPerformed(BootstrapType type) {
		Factory.loadModules(new IModule[] { new TaskModule() });
	}
}
