/*
 * Terminates a VNF. It stops the VNF's process monitoring, resolves the VIM if it is missing, runs
 * the VDU terminations best-effort, and runs the VNF-level tasks only if every VDU succeeded. A
 * new process monitor is then started, and its running jobs decide whether the VNF can be marked
 * offline. On failure the VNF and all its VDUs are marked failed.
 */
package com.obviro.nfv.lifecycle.engine.vnf;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessMonitor;
import com.obviro.nfv.performance.interfaces.INFVPerformanceAPI;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class VnfTerminateLifecycleEventEngine extends
		VnfBaseLifecycleEventEngine implements
		ILifecycleEventEngine<VnfLifecycleEvent> {
	private static Logger log4j = Logger
			.getLogger(VnfTerminateLifecycleEventEngine.class);

	public VnfTerminateLifecycleEventEngine() {};

	@Override
	public boolean execute(VnfLifecycleEvent event) throws Exception {
		VnfRecord vnf = event.getVnfRecord();

		log4j.info("-----------------------------------------------------");
		log4j.info("Terminating VNF: " + event.getVnfRecord().getName());
		log4j.info("-----------------------------------------------------");
		vnf.toBuilder().status(VnfStatus.TERMINATING);
		
		boolean success = true;

		try {
			ILifecycleProcessManager pm = (ILifecycleProcessManager) Factory
					.getInstance(ILifecycleProcessManager.class);
			pm.stop(vnf.getOid());

			List<LifecycleTask> tasks = getVnfTasks(event);
			// Runs before the VDU and VNF stages so that the event carries a VIM when they read
			// it.
			initializeEvent(event);

			if (!vnfmProviderType)
				success = executeVduLifecylceEvents(event, true);
			// Because the VDU stage is best-effort, every VDU is attempted, but a single failure
			// still skips the VNF-level tasks.
			if (success)
				success = executeVnfLifecycleEvents(event, tasks);

			ILifecycleProcessMonitor monitor = pm.get(vnf, event.getEventType());
			pm.start(monitor);

			List<? extends VduRecord> vduRecords = vnf.getVduRecords();

			// Walk the VDUs in reverse order to look for running jobs
			Collections.reverse(vduRecords);

			boolean hasJobsRunning = false;

			// Any VDU whose virtual machine id still has a running job in the monitor keeps the
			// VNF from being set offline. Every VDU is checked, so the order does not change the
			// outcome.
			for (VduRecord vdu : vduRecords) {
				String serverId = vdu.getVirtualMachineId();
				if (monitor.hasJobRunning(serverId)) {
					hasJobsRunning = true;
				}
			}

			if (success) {
				if (!hasJobsRunning){
					vnf.toBuilder().status(VnfStatus.OFFLINE);
					}
				try {
					if (CollectionUtils.isNotEmpty(vnf.getMonitoringParameters())) {
						INFVPerformanceAPI perfApi = (INFVPerformanceAPI) Factory
								.getInstance(INFVPerformanceAPI.class);
						perfApi.removeVNF(vnf.getVendor(), vnf.getOid());
					}
				} catch (Exception e) {;}
			} else {
				vnf.toBuilder().status(VnfStatus.FAILED).build();
				for (VduRecord vdu:vnf.getVduRecords()) {
					vdu.toBuilder().status(VduStatus.FAILED).build();
				};
			}
			return success;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Fills in the event's VIM from the VNF record manager only when none is set, and always
	 * returns true.
	 */
	protected boolean initializeEvent(VnfLifecycleEvent event) {
		// Gets called up front so we can get the VIM in a timely
		// manner...
		VnfRecord vnf = event.getVnfRecord();

		VIM vim = event.getVim();

		if (vim == null) {
			IVnfRecordManager vnfRecordMgr = (IVnfRecordManager) Factory
					.getInstance(IVnfRecordManager.class);
			vim = vnfRecordMgr.getVim(vnf);
			event.setVim(vim);
		}
		
		return true;
	}
}
