/*
 * Runs network service discovery as a task: a broker bound to the job ID finds and saves new
 * service records, and each one becomes a success result with a summary text, keyed by its OID,
 * which the task framework reads through provideResults. The job is closed as successful or failed
 * before execute returns 0 or 6.
 */
package com.obviro.nfv.task.service;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.record.interfaces.INetworkServiceRecordManager;
import com.obviro.redcell.interfaces.common.action.dto.ActionExecResult;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.ITaskResultProvider;
import com.obviro.redcell.rci.task.RunnableTaskAdapter;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class NsrDiscoveryRunner extends RunnableTaskAdapter implements ITaskResultProvider {

	private static Logger log4j = Logger.getLogger(NsrDiscoveryRunner.class);

	/**
	 * Stays null until the broker run has completed in execute, so provideResults returns null
	 * after an early failure.
	 */
	private Map<String, ActionExecResult> results;

	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
		try {
			NetworkServiceDiscoveryBroker broker = new NetworkServiceDiscoveryBroker(jobId);
			List<NetworkServiceRecord> records = broker.run();

			results = Maps.newHashMap();

			INetworkServiceRecordManager serviceMgr = Factory.getInstance(INetworkServiceRecordManager.class);
			for( NetworkServiceRecord service : records ) {
				String resultString = "Discovery Successful\n\n" + service.getSummaryString("");
				results.put(service.getOid(), ActionExecResult.success(resultString, service.getOid()));
			}

			Jobs.close(jobId, true);
		} catch (Exception e) {
			log4j.warn("Failed to complete service discovery...", e);
			Jobs.close(jobId, false);
			return 6;
		}
		return 0;
	}

	@Override
	public Map<String, ActionExecResult> provideResults() {
		return results;
	}
}
