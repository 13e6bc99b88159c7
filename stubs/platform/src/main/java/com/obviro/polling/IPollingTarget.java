/* Stand-in for the platform's polling engine: one thing a worker polls, with the contexts set up for it. */
package com.obviro.polling;

import java.util.Map;

public interface IPollingTarget {
	/** Identifies the target within its subscription; for a monitor, its equipment state OID. */
	String getTargetKey();

	/** The target's contexts by name, e.g. "MonitorCTX", each a map of values. */
	Map<String, Map<String, Object>> getContextMap();
}
