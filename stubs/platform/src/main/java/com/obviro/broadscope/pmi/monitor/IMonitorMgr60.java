/* Stand-in for the platform's monitors: the monitor types known, as their setup rules defined them. */
package com.obviro.broadscope.pmi.monitor;

import com.obviro.component.oci.client.OCIAdaptor;

public interface IMonitorMgr60 {
	/** The display name of the monitor type ("<owner code>:<type>"), or null for an unknown type. */
	String getMonitorTypeDisplayName(String monitorTypeID);

	/**
	 * The monitor type's definition (values such as "WorkerClassName" and "RouterClassName"), or
	 * null for an unknown type.
	 */
	OCIAdaptor getMonitorTypeAdaptor(String monitorTypeID);
}
