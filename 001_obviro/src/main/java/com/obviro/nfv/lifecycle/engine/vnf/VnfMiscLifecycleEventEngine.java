/*
 * Handles migrate, start, stop, resume and suspend for a VNF. Validation turns a migrate whose
 * VDUs already sit on the target node into a no-op. Execution sends stop and suspend to the VNFM
 * plugin when the descriptor's instantiate tasks are VNFM-provided, and otherwise drives the VIM
 * manager by event type. It then starts the process monitor and adds the VNF to performance
 * monitoring or removes it, depending on whether the event leaves it running. Any exception during
 * execute is logged and reported as false.
 */
package com.obviro.nfv.lifecycle.engine.vnf;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleTaskManager;
import com.obviro.nfv.lifecycle.interfaces.IVnfPlacementBroker;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessMonitor;
import com.obviro.nfv.performance.interfaces.INFVPerformanceAPI;
import com.obviro.nfv.vim.interfaces.IVimVnfManager;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.jfree.util.Log;

public class VnfMiscLifecycleEventEngine extends VnfBaseLifecycleEventEngine implements ILifecycleEventEngine<VnfLifecycleEvent> {
	/**
	 * Event-data key holding the target host for a migrate.
	 */
	private static final String TASK_ATTR_NODE = "TASKDEF-1461352634317_Target-Node";
	private static Logger log4j = Logger.getLogger(VnfMiscLifecycleEventEngine.class);
	
	@Override
	public OperationStatus validate(VnfLifecycleEvent event)  throws Exception {
		OperationStatus operStatus = super.validate(event);
		// Only a VALID base result is checked further; other statuses, and events other than
		// migrate, return the base result unchanged.
		if (operStatus.equals(OperationStatus.VALID)) {
			VnfRecord vnf = event.getVnfRecord();
			LifecycleEventType eventType = event.getEventType();
			switch (eventType) {
				case MIGRATE:
					// Validate that this is a new target node
					IInvObject70 eventData = (IInvObject70) event.getEventData();
					String hostId = (String) eventData.readProperty(TASK_ATTR_NODE);
					List<? extends VduRecord> vduList = vnf.getVduRecords();
					// Migration is needed if any VDU with a known hostname is on a host other than
					// the target; VDUs with a null hostname are ignored. With hosts h1 and h2 and
					// target h1 the move goes ahead, while with h1 and null it is a no-op.
					boolean needsMigration = false;
					for (VduRecord vdu:vduList) {
						String currentHost = vdu.getHostname();
						if (currentHost != null) {
							if (! currentHost.equals(hostId)) {
								needsMigration = true;
							}
						}
					}
					
					// The no-op is logged on the job as message 243, substituted with the VNF name
					// and the target host.
					if (!needsMigration) {
						Jobs.info(event.getJobId(),
									"com.obviro.nfv.message", 243, vnf.getName(), hostId);
					return OperationStatus.NO_OP;
					}
					break;				
			}
		}
		return operStatus;
	}
	
	@Override
	public boolean execute(VnfLifecycleEvent event) throws Exception {
		try {
			log4j.info("-----------------------------------------------------");
			log4j.info(" VNF  : " + event.getVnfRecord().getName());
			log4j.info(" EVENT: " + event.getEventType());
			log4j.info("-----------------------------------------------------");
			LifecycleEventType eventType = event.getEventType();
			VnfRecord vnf = event.getVnfRecord();
			VIM vim = event.getVim();
			String jobId = event.getJobId();
			//Stop / Suspend should go to VNFM, if applicable - look up tasks
			boolean isVnfmTask = eventType.equals(LifecycleEventType.STOP) || eventType.equals(LifecycleEventType.SUSPEND);
			boolean success = true;
			// Only stop and suspend look for a VNFM. For every other event isVnfm stays false and
			// the VIM manager handles the event.
			boolean isVnfm = false; 
			
			if (isVnfmTask) {
				try {
					String descriptorId = vnf.getDescriptorId();
					isVnfm = isVnfm(descriptorId);
					if (isVnfm) {
						ILifecyclePluginProvider<VnfLifecycleEvent> pluginProvider = (ILifecyclePluginProvider<VnfLifecycleEvent>) Factory.getInstance(ILifecyclePluginProvider.class, TaskProviderType.VNFM);
						success = pluginProvider.execute(event);
					}
				} catch (Exception e) {
					Log.error("Failure executing vnflifecycle event", e);
					e.printStackTrace();
					// A failure while checking for the VNFM or calling it ends execute with false
					// before the monitors or performance settings change.
					return false;
				}
			}

			//Turn off PERFMON on OFFLINE, on for ACTIVE
			boolean monitorOff = true;
			IInvObject70 eventData = (IInvObject70) event.getEventData();
			if (!isVnfm) {
				IVimVnfManager vimVnfMgr = (IVimVnfManager) Factory.getInstance(IVimVnfManager.class, vim, jobId);
				String hostId;
				
				// START, RESUME and MIGRATE mark the VNF as running. STOP, SUSPEND and any other
				// type leave monitorOff true, so the VNF is removed from performance monitoring;
				// the same happens for a stop or suspend handled by the VNFM.
				switch (eventType) {
					case MIGRATE:
						hostId = (String) eventData.readProperty(TASK_ATTR_NODE);
						monitorOff = false;
						IVnfPlacementBroker placementBroker = (IVnfPlacementBroker) Factory.getInstance(IVnfPlacementBroker.class);
						boolean canMigrate = placementBroker.migrate(vnf, hostId);
						// When the placement broker refuses, the VIM call is skipped and the
						// migration fails.
						success = canMigrate;
						if (canMigrate) {
							//Now call the vimVnfManager migrate
							vimVnfMgr.migrate(vim, vnf,hostId);
						}
						break;
					case START:
						vimVnfMgr.start(vim, vnf);
						monitorOff = false;
						break;
					case STOP:
						vimVnfMgr.stop(vim, vnf);
						break;
					case RESUME:
						vimVnfMgr.resume(vim, vnf);
						monitorOff = false;
						break;
					case SUSPEND:
						vimVnfMgr.suspend(vim, vnf);
						break;
					default:
						break;
				}
			}
			
			//Now check the monitors
			ILifecycleProcessManager pm = (ILifecycleProcessManager) Factory
					.getInstance(ILifecycleProcessManager.class);
			// The monitor is looked up by the VNF's OID here, and it is started even when the
			// event failed.
			ILifecycleProcessMonitor monitor = pm.get(vnf.getOid(), eventType);
			pm.start(monitor);
			
			if (CollectionUtils.isNotEmpty(vnf.getMonitoringParameters())) {
				INFVPerformanceAPI perfApi = (INFVPerformanceAPI) Factory
						.getInstance(INFVPerformanceAPI.class);
				if(monitorOff ) {
					perfApi.removeVNF(vnf.getVendor(), vnf.getOid());
				} else {
					perfApi.addVNF(vnf.getVendor(), vnf.getOid(), null);					
				}
			}

			
			return success;
		} catch (OWUserException e) {
			log4j.warn("Failed to run operation: " + e.getMessage());
		} catch (Exception e) {
			log4j.warn("Failed to run operation", e);
		}
		return false;
	}

	
	/**
	 * Decides VNFM ownership from the descriptor's INSTANTIATE tasks, not from the tasks of the
	 * current event. Returns true as soon as one of them names the VNFM provider, and false when
	 * none do or the list is empty.
	 */
	private boolean isVnfm(String descriptorId) {
		ILifecycleTaskManager taskMgr = (ILifecycleTaskManager) Factory.getInstance(ILifecycleTaskManager.class);
		List<LifecycleTask> tasks = taskMgr.getLifecycleTasks(descriptorId, LifecycleEventType.INSTANTIATE);
		for (LifecycleTask task : tasks) {
			if (TaskProviderType.VNFM.equals(task.getTaskProvider())) {
				return true;
			}
		}
		return false;
	}
}
