/*
 * Scales a VNF. Licenses are allocated first, then the VNF-level scale tasks run. On success,
 * either the per-VDU events run or, in VNFM-provider mode, resync monitors are added, and then the
 * process monitor starts. When the descriptor defines no VNF tasks for the event, each VDU event
 * takes its type from that VDU's status, so new or offline VDUs are instantiated and terminating
 * ones are terminated.
 */
package com.obviro.nfv.lifecycle.engine.vnf;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.license.interfaces.ILicenseBroker;
import com.obviro.nfv.lifecycle.api.VduLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessMonitor;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.common.BasicNFVEntity;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

// For the case where there is a VNFM, we just need to pass it up there, then add a task to monitor the
// results.
// For the case where there isn't, we run the lifecycle(s) for the VNF, then spawn a bunch of children VDU scale operations.
public class VnfScaleLifecycleEventEngine extends VnfBaseLifecycleEventEngine implements ILifecycleEventEngine<VnfLifecycleEvent> {
	private static Logger log4j = Logger.getLogger(VnfScaleLifecycleEventEngine.class);
	/**
	 * Starts true and is cleared whenever the VNF has tasks for the event. Nothing here sets it
	 * back, so once cleared it stays false for later events on the same engine instance.
	 */
	private boolean provideDefaultBehavior = true;
	
	public VnfScaleLifecycleEventEngine() {
	}

	@Override
	public boolean execute(VnfLifecycleEvent event) throws Exception {
		List<LifecycleTask> tasks = getVnfTasks(event);
		VnfRecord vnf = event.getVnfRecord();

		if (CollectionUtils.isNotEmpty(tasks)) {
			provideDefaultBehavior = false;
		}
		
		try {
			ILicenseBroker licenseBroker = (ILicenseBroker) Factory
					.getInstance(ILicenseBroker.class);
			licenseBroker.setJobId(event.getJobId());
			// A license allocation failure returns false before any task runs.
			licenseBroker.allocate(vnf);
		} catch (Exception e) {
			return false;
		}
		
		// Always do the VNF-specific ones, and the VDU ones if
		// it makes sense...
		if (executeVnfLifecycleEvents(event, tasks)) {
			boolean success = true;
			if (!vnfmProviderType)
				success = executeVduLifecylceEvents(event, false);
			if (vnfmProviderType)
				addResyncMonitors(event);
			
			ILifecycleProcessManager pm = (ILifecycleProcessManager) Factory
					.getInstance(ILifecycleProcessManager.class);
			ILifecycleProcessMonitor monitor = pm.get(vnf, event.getEventType());
			pm.start(monitor);		
			
			return success;
		}
		
		return false;
	}
	
	@Override
	protected VduLifecycleEvent getVduEvent(VnfLifecycleEvent event,
			VduRecord vdu, IInvObject70 eventData) {
		// Both overloads build the event the same way; they differ only in whether event data is
		// passed in.
		return getVduEventImpl(event, vdu, eventData);
	}
	
	@Override
	protected VduLifecycleEvent getVduEvent(VnfLifecycleEvent event,
			VduRecord vdu) {
		return getVduEventImpl(event, vdu, null);
	}
	
	private VduLifecycleEvent getVduEventImpl(VnfLifecycleEvent event,
			VduRecord vdu, IInvObject70 eventData) {
		VduLifecycleEvent vduEvent = new VduLifecycleEvent();
		vduEvent.setDescriptorOid(vdu.getDescriptorId());

		List<LifecycleTask> tasks = getVnfTasks(event);
		
		if (CollectionUtils.isNotEmpty(tasks)) {
			provideDefaultBehavior = false;
		}

		// During a scale, a VDU with status NEW becomes an INSTANTIATE event and one in
		// TERMINATING becomes a TERMINATE event. A VDU in any other status, or any VDU once VNF
		// tasks exist, gets the VNF event's own type.
		if (provideDefaultBehavior) {
			switch (vdu.getStatus()) {
			case NEW:
			case OFFLINE:				
				vduEvent.setEventType(LifecycleEventType.INSTANTIATE);
				break;
				
			case TERMINATING:
				vduEvent.setEventType(LifecycleEventType.TERMINATE);
				break;
				
			default:
				vduEvent.setEventType(event.getEventType());
				break;
			}
		} else
			vduEvent.setEventType(event.getEventType());
		
		vduEvent.setVduRecord(vdu);
		vduEvent.setVnfRecord(event.getVnfRecord());
		vduEvent.setVim(event.getVim());
		vduEvent.setJobId(event.getJobId());
		// Passed-in data is used as is. Otherwise the VDU engine builds a data object for the new
		// event, and if that throws, the VNF event's data is used instead.
		if (eventData != null)
			vduEvent.setEventData(eventData);
		else {
			try {
				vduEvent.setEventData(((ILifecycleEventEngine<VduLifecycleEvent>) Factory
						.getInstance(ILifecycleEventEngine.class,
								VduLifecycleEvent.class)).getDataObject(vduEvent));
			} catch (Exception e) {
				vduEvent.setEventData(event.getEventData());
				e.printStackTrace();
			}
		}

		return vduEvent;
	}

	/**
	 * Builds a child job of parentJob described by message 400, substituted with the event type's
	 * message text and the entity name. Returns null after a warning when creating the job fails.
	 */
	protected String createJob(String parentJob, LifecycleEventType eventType, BasicNFVEntity entity) {
		try {
			String description = OWMSGQuery.fetchMessageWithSubstitution(
					"com.obviro.nfv.message", 400, new String[]{
							EnumMessageUtil
							.getMessage(eventType),
					entity.getName()});
			String job = RCJobUtil.createChildJob(parentJob, description);
			return job;
		} catch (Exception e) {
			log4j.warn("Failed to create child job for network service event...", e);
			return null;
		}
	}
}
