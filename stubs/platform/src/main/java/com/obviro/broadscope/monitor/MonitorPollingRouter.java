/* Stand-in for the platform's monitors: the base of a monitor type's router. */
package com.obviro.broadscope.monitor;

import com.obviro.polling.IPollingRouter;

public abstract class MonitorPollingRouter implements IPollingRouter {
}
