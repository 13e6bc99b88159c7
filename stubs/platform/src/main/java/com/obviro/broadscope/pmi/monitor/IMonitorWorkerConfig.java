/*
 * Stand-in for the platform's monitors: a component's configuration of a monitor type's worker,
 * bound under the monitor type ID ("<owner code>:<type>", e.g. "NFV:VNFMonitor").
 */
package com.obviro.broadscope.pmi.monitor;

import com.obviro.runtime.IOWBaseBean;

public interface IMonitorWorkerConfig {
	/** The worker settings a new monitor of the type starts with. */
	IOWBaseBean createWorkerConfig();

	/** A short name of the monitor type. */
	String getMonitorTypeDisplayString();
}
