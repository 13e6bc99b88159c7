/* Stand-in for the platform's provisioning thread pool: runs work items grouped by job and waits on a job's items. */
package com.obviro.mbeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public final class ProvisionThreadPoolMBean {
	private static final Logger LOG = Logger.getLogger(ProvisionThreadPoolMBean.class);
	private static final ProvisionThreadPoolMBean INSTANCE = new ProvisionThreadPoolMBean();

	private final ThreadPoolExecutor executor;
	private final Map<String, List<Future<?>>> jobs = new HashMap<String, List<Future<?>>>();

	private ProvisionThreadPoolMBean() {
		executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
			Thread t = new Thread(r, "provision-pool");
			t.setDaemon(true);
			return t;
		});
	}

	public static ProvisionThreadPoolMBean getInstance() {
		return INSTANCE;
	}

	/** The number of items run at the same time. */
	public synchronized void setPoolSize(int size) {
		if (size > executor.getMaximumPoolSize()) {
			executor.setMaximumPoolSize(size);
			executor.setCorePoolSize(size);
		} else {
			executor.setCorePoolSize(size);
			executor.setMaximumPoolSize(size);
		}
	}

	public void submit(String jobId, Runnable item) {
		Future<?> f = executor.submit(item);
		synchronized (jobs) {
			List<Future<?>> items = jobs.get(jobId);
			if (items == null) {
				items = new ArrayList<Future<?>>();
				jobs.put(jobId, items);
			}
			items.add(f);
		}
	}

	/** Returns once every item submitted under the job has ended; an item's failure is logged. */
	public void waitOnJob(String jobId) throws InterruptedException {
		List<Future<?>> items;
		synchronized (jobs) {
			items = jobs.remove(jobId);
		}
		if (items == null)
			return;
		for (Future<?> f : items)
			try {
				f.get();
			} catch (ExecutionException e) {
				LOG.warn("Work item of job " + jobId + " failed", e.getCause());
			}
	}
}
