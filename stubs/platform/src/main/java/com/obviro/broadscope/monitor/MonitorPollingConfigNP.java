/* Stand-in for the platform's monitors: the polling settings of a monitor's subscription, holding its worker's own settings. */
package com.obviro.broadscope.monitor;

import com.obviro.runtime.AbstractNPBean;
import com.obviro.runtime.OWBaseBean;

public class MonitorPollingConfigNP extends AbstractNPBean {
	private static final long serialVersionUID = 1L;

	private String monitorOID;
	private OWBaseBean delegateWorkerConfig;

	public String getMonitorOID() {
		return monitorOID;
	}

	public void setMonitorOID(String monitorOID) {
		this.monitorOID = monitorOID;
	}

	/** The settings the monitor's worker is configured with. */
	public OWBaseBean getDelegateWorkerConfig() {
		return delegateWorkerConfig;
	}

	public void setDelegateWorkerConfig(OWBaseBean delegateWorkerConfig) {
		this.delegateWorkerConfig = delegateWorkerConfig;
	}
}
