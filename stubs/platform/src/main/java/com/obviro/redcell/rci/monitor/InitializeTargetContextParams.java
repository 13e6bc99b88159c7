/* Stand-in for the platform's monitors: the parameters of the rule that sets up the contexts of a monitor's targets. */
package com.obviro.redcell.rci.monitor;

import com.obviro.polling.IPollingTarget;
import com.obviro.runtime.AbstractEvent;

import java.util.Collection;

public class InitializeTargetContextParams extends AbstractEvent {
	private static final long serialVersionUID = 1L;

	private transient Collection<IPollingTarget> pollingTargets;

	public Collection<IPollingTarget> getPollingTargets() {
		return pollingTargets;
	}

	public void setPollingTargets(Collection<IPollingTarget> pollingTargets) {
		this.pollingTargets = pollingTargets;
	}
}
