/*
 * Stand-in for the platform's performance data store: keeps the committed polling results of each
 * target, in memory, the most recent MAX_PER_TARGET of them.
 */
package com.obviro.broadscope.monitor;

import com.obviro.broadscope.pmi.polling.IPollingSessionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class MonitorResultStore {
	public static final int MAX_PER_TARGET = 1000;

	private static final Map<String, LinkedList<IPollingSessionResult>> byTarget = new HashMap<String, LinkedList<IPollingSessionResult>>();

	private MonitorResultStore() {
	}

	static void add(IPollingSessionResult result) {
		synchronized (byTarget) {
			LinkedList<IPollingSessionResult> list = byTarget.get(result.getTargetKey());
			if (list == null) {
				list = new LinkedList<IPollingSessionResult>();
				byTarget.put(result.getTargetKey(), list);
			}
			list.add(result);
			if (list.size() > MAX_PER_TARGET)
				list.removeFirst();
		}
	}

	/** The results of the target (for a monitor, its equipment state OID), oldest first. */
	public static List<IPollingSessionResult> getResults(String targetKey) {
		synchronized (byTarget) {
			List<IPollingSessionResult> list = byTarget.get(targetKey);
			return list == null ? new ArrayList<IPollingSessionResult>() : new ArrayList<IPollingSessionResult>(list);
		}
	}
}
