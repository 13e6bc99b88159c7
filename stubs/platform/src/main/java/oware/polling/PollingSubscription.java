/* Stand-in for the platform's polling engine: a subscription, i.e. what to poll with: its worker, router and worker settings. */
package oware.polling;

import com.obviro.runtime.OWBaseBean;

import java.io.Serializable;

public class PollingSubscription implements Serializable {
	private static final long serialVersionUID = 1L;

	private String oid;
	private String workerClass;
	private String routerClass;
	private OWBaseBean workerConfig;
	private long pollingInterval;

	public PollingSubscription() {
	}

	public PollingSubscription(String oid, String workerClass, String routerClass, OWBaseBean workerConfig,
			long pollingInterval) {
		this.oid = oid;
		this.workerClass = workerClass;
		this.routerClass = routerClass;
		this.workerConfig = workerConfig;
		this.pollingInterval = pollingInterval;
	}

	public String getOID() {
		return oid;
	}

	public String getWorkerClass() {
		return workerClass;
	}

	public String getRouterClass() {
		return routerClass;
	}

	/** The subscription's settings; for a monitor, a MonitorPollingConfigNP holding the worker's own. */
	public OWBaseBean getWorkerConfig() {
		return workerConfig;
	}
}
