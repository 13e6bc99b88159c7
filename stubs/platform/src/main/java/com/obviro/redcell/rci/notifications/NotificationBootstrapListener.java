/* Stand-in for the platform's boot of its notifications: loads NotificationModule into the Factory. */
package com.obviro.redcell.rci.notifications;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IModule;
import com.obviro.core.config.IBootstrapListener;

public class NotificationBootstrapListener implements IBootstrapListener {
	@Override
	public void bootstrapPerformed(BootstrapType type) {
		Factory.loadModules(new IModule[] { new NotificationModule() });
	}
}
