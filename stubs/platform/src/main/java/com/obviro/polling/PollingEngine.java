/*
 * Stand-in for the platform's polling engine: a cycle creates the subscription's router and
 * worker from their class names, lets the router split the targets among partitions, configures
 * the worker with the subscription's worker settings and hands it each partition's targets in
 * batches. The stand-in is one server, so every partition is polled here.
 */
package com.obviro.polling;

import com.obviro.broadscope.monitor.MonitorPollingConfigNP;
import com.obviro.runtime.OWBaseBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import oware.polling.PollingSubscription;

public class PollingEngine implements IPollingEngine {
	private static final Logger LOG = Logger.getLogger(PollingEngine.class);

	private final Set<String> running = ConcurrentHashMap.newKeySet();

	@Override
	public PollingSession poll(PollingSubscription subscription, Collection<IPollingTarget> targets) throws Exception {
		String oid = subscription.getOID();
		List<IPollingTarget> all = targets == null ? new ArrayList<IPollingTarget>() : new ArrayList<IPollingTarget>(targets);
		IPollingWorker worker = (IPollingWorker) newInstance(subscription.getWorkerClass());
		if (!running.add(oid)) {
			LOG.warn("Polling cycle of " + oid + " skipped: the previous one is still running");
			if (worker instanceof IPollingBatchWorker)
				((IPollingBatchWorker) worker).registerExecutionSkip(this, oid, all);
			return new PollingSession(this, oid, worker);
		}
		try {
			OWBaseBean config = subscription.getWorkerConfig();
			if (config instanceof MonitorPollingConfigNP)
				config = ((MonitorPollingConfigNP) config).getDelegateWorkerConfig();
			worker.configure(config);

			Map<String, Collection<IPollingTarget>> routes;
			if (subscription.getRouterClass() == null) {
				routes = Collections.<String, Collection<IPollingTarget>> singletonMap(null, all);
			} else {
				IPollingRouter router = (IPollingRouter) newInstance(subscription.getRouterClass());
				routes = router.assignTargets(subscription, all);
			}

			PollingSession session = new PollingSession(this, oid, worker);
			if (routes != null) {
				for (Map.Entry<String, Collection<IPollingTarget>> route : routes.entrySet()) {
					if (route.getValue() == null || route.getValue().isEmpty())
						continue;
					if (!(worker instanceof IPollingBatchWorker))
						throw new IllegalStateException(subscription.getWorkerClass() + " is not a batch worker");
					IPollingBatchWorker batchWorker = (IPollingBatchWorker) worker;
					List<IPollingTarget> list = new ArrayList<IPollingTarget>(route.getValue());
					int size = batchWorker.getBatchSize() > 0 ? batchWorker.getBatchSize() : list.size();
					for (int i = 0; i < list.size(); i += size)
						batchWorker.executeWork(session, new ArrayList<IPollingTarget>(list.subList(i, Math.min(list.size(), i + size))));
				}
			}
			return session;
		} finally {
			running.remove(oid);
		}
	}

	private static Object newInstance(String className) throws ReflectiveOperationException {
		return Class.forName(className, true, PollingEngine.class.getClassLoader()).getDeclaredConstructor().newInstance();
	}
}
