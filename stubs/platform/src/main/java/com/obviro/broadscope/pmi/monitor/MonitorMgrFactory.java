/* Stand-in for the platform's monitors: gives the monitor manager. */
package com.obviro.broadscope.pmi.monitor;

import com.obviro.broadscope.monitor.MonitorMgr;

public final class MonitorMgrFactory {
	private MonitorMgrFactory() {
	}

	public static IMonitorMgr60 getMonitorMgr() {
		return MonitorMgr.getInstance();
	}
}
