/* Stand-in for the platform's boot of its monitors: has the stored monitors polled from the start. */
package com.obviro.broadscope.monitor;

import com.obviro.core.config.IBootstrapListener;

public class MonitorBootstrapListener implements IBootstrapListener {
	@Override
	public void bootstrapPerformed(BootstrapType type) {
		MonitorMgr.getInstance().scheduleStored();
	}
}
