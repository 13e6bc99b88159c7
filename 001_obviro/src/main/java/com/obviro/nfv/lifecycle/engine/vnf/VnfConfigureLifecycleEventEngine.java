/*
 * Runs a VNF configure event in two stages: the VNF-level lifecycle tasks first, then, if that
 * succeeds and the engine is not in VNFM-provider mode, the configure event for each VDU. Both
 * stages read an optional VDU list from the event data under the key
 * TASKDEF-1461711417135_VDU-List, and use it to narrow what runs. VNF-level tasks are grouped
 * under one child job and stop at the first failure. A process monitor for the VNF starts once the
 * VNF stage has passed. No license is allocated here.
 */
package com.obviro.nfv.lifecycle.engine.vnf;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.lifecycle.api.VduLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleDataManager;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessMonitor;
import com.obviro.nfv.lifecycle.util.LifecycleEventUtils;
import com.obviro.nfv.lifecycle.vnf.VnfUtils;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class VnfConfigureLifecycleEventEngine extends
		VnfBaseLifecycleEventEngine implements
		ILifecycleEventEngine<VnfLifecycleEvent> {
	private static Logger log4j = Logger
			.getLogger(VnfConfigureLifecycleEventEngine.class);

	/**
	 * Shared data manager that maps event data into each task's own event before the task runs,
	 * and back out afterwards.
	 */
	ILifecycleDataManager dataMgr = (ILifecycleDataManager) Factory
			.getInstance(ILifecycleDataManager.class);
	protected boolean vnfmProviderType = false;
	
	@Override
	public boolean execute(VnfLifecycleEvent event) throws Exception {
		// Always do the VNF-specific ones, and the VDU ones if
		// it makes sense...
		// No license allocating for configure operations

		if (executeVnfLifecycleEvents(event)) {
			boolean success = true;
			if (!vnfmProviderType)
				success = executeVduLifecylceEvents(event, false);

			// The process monitor starts whether or not the VDU stage succeeded; only a failed VNF
			// stage skips it and returns false.
			VnfRecord vnf = event.getVnfRecord();
			ILifecycleProcessManager pm = (ILifecycleProcessManager) Factory
					.getInstance(ILifecycleProcessManager.class);
			ILifecycleProcessMonitor monitor = pm.get(vnf, event.getEventType());
			pm.start(monitor);

			return success;
		}

		return false;
	}

	@Override
	protected boolean executeVnfLifecycleEvents(VnfLifecycleEvent event,
			List<LifecycleTask> tasks) throws Exception {
		boolean success = true;
		IInvObject70 eventData = event.getEventData();
		List<String> vduExecuteList = null;
		if (eventData != null) {
			vduExecuteList = (List<String>) eventData
					.readProperty("TASKDEF-1461711417135_VDU-List");
		}

		// With no tasks, no child job is created and the method returns true.
		if (CollectionUtils.isNotEmpty(tasks)) {
			VnfRecord vnf = event.getVnfRecord();
			// The child job is described by message 850 from the com.obviro.nfv.message bundle,
			// substituted with the VNF name.
			String jobId = RCJobUtil.createChildJob(
					event.getJobId(),
					OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message",
							850, vnf.getName()));
			LifecycleEventUtils util = new LifecycleEventUtils();
			for (LifecycleTask task : tasks) {
				// A task runs when it is VNFM-provided or when the VDU list is null or empty. So
				// once specific VDUs are named, only VNFM tasks run at VNF level and the rest is
				// left to the VDU stage.
				if ((TaskProviderType.VNFM.equals(task.getTaskProvider()) || CollectionUtils
						.isEmpty(vduExecuteList))) {
					VnfLifecycleEvent item = getEvent(task, event.getVim(),
							vnf);

					// Update item with incoming data
					dataMgr.updateEventData(task, event.getEventData(),
							item.getEventData(), VnfUtils.getServiceOid(vnf),
							vnf.getOid(), null, MapDirection.IN);

					// attach it to the job for publishing
					item.setJobId(jobId);

					util.publishInitiatedtask(task, DataScope.VNF, jobId);

					// run the task.
					boolean eventSuccess = executeEvent(item);

					// Task complete
					util.publishCompletetask(task, eventSuccess,
							DataScope.VNF, jobId);

					// On failure the loop stops before the OUT mapping and the record update, so a
					// failed task's output never reaches the parent event data or the VNF record,
					// and later tasks do not run.
					if (!eventSuccess) {
						success = false;
						break;
					}

					// update data object with anything it returns
					dataMgr.updateEventData(task, item.getEventData(),
							event.getEventData(), VnfUtils.getServiceOid(vnf),
							vnf.getOid(), null, MapDirection.OUT);

					// Copy the returned data into the record stack
					dataMgr.populateRecordData(task, item.getEventData(), vnf);
				}
			}

			// The child job is closed with the combined result, which is false if any task failed.
			RCJobUtil.JobComplete(jobId, success);
		}

		return success;
	}

	/**
	 * Optional lifecycle operations at the VDU level
	 */
	@Override
	protected boolean executeVduLifecylceEvents(VnfLifecycleEvent event,
			boolean bestEffort) throws Exception {
		boolean success = true;
		IInvObject70 eventData = event.getEventData();
		List<String> vduExecuteList = null;
		if (eventData != null) {
			vduExecuteList = (List<String>) eventData
					.readProperty("TASKDEF-1461711417135_VDU-List");
		}

		List<VduRecord> vduRecords = (List<VduRecord>) event.getVnfRecord()
				.getVduRecords();
		if (vduRecords != null) {
			ILifecycleEventEngine<VduLifecycleEvent> vduEngine = (ILifecycleEventEngine<VduLifecycleEvent>) Factory
					.getInstance(ILifecycleEventEngine.class,
							VduLifecycleEvent.class);

			for (VduRecord vdu : vduRecords) {

				// Here an empty list is not treated as absent: a null list runs every VDU, while
				// an empty list skips them all. With the list ["a"] and VDUs a and b, only a is
				// configured.
				if (vduExecuteList != null
						&& !vduExecuteList.contains(vdu.getOid())) {
					log4j.info("SKIPPING CONFIGURE FOR: " + vdu.getName());
				} else {

					log4j.info("RUNNING CONFIGURE FOR: " + vdu.getName());
					VduLifecycleEvent vduEvent = getVduEvent(event, vdu,
							event.getEventData());
					boolean vduSuccess = vduEngine.execute(vduEvent);

					// With bestEffort false, as configure passes it, the first failing VDU ends
					// the loop; with true the remaining VDUs still run but the result stays false.
					if (!vduSuccess) {
						success = false;
						if (!bestEffort) {
							// stop executing VDUs on failure.
							break;
						}
					}
				}
			}
		}

		return success;
	}

}
