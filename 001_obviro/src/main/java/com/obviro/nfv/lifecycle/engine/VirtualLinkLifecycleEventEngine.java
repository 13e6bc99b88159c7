/*
 * Runs the lifecycle tasks configured for a virtual link's descriptor and event type, and builds
 * the combined input form those tasks need. execute looks up the tasks, turns each one into a
 * child event, copies data into it, runs it through a plugin chosen by the task's provider, then
 * copies results back to the parent event and the link record. It stops at the first failed task.
 * getDataObject collects the same child events, plus an optional network-name entry, into one list
 * that the data manager normalizes. Both paths share the dataMgr field and the private getTasks
 * and getEvent helpers.
 */
package com.obviro.nfv.lifecycle.engine;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.domain.model.IDescriptorCache;
import com.obviro.nfv.lifecycle.api.GenericLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VirtualLinkLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleDataManager;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleTaskManager;
import com.obviro.nfv.lifecycle.util.LifecycleEventUtils;
import com.obviro.redcell.inventory.base.InvUserDataObject;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.descriptor.LinkManagementMethod;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkDescriptor;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.obviro.rest.nfv.api.record.LinkStatus;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implements the lifecycle engine related tasks for virtual links.
 */
public class VirtualLinkLifecycleEventEngine implements ILifecycleEventEngine<VirtualLinkLifecycleEvent> {

	private static Logger log4j = Logger.getLogger(VirtualLinkLifecycleEventEngine.class);
	/**
	 * Resolved once per engine instance and shared by execute, getDataObject and getEvent.
	 */
	ILifecycleDataManager dataMgr = Factory.getInstance(ILifecycleDataManager.class);

	public VirtualLinkLifecycleEventEngine() {
		super();
	}

	@Override
	public OperationStatus validate(VirtualLinkLifecycleEvent event) throws Exception {
		// To add validation logic
		VirtualLinkRecord virtualLink = event.getVirtualLinkRecord();
		LifecycleEventType eventType = event.getEventType();

		return OperationStatus.VALID;
	}

	@Override
	public boolean execute(VirtualLinkLifecycleEvent event) throws Exception {
		LifecycleEventType eventType = event.getEventType();
		String jobId = event.getJobId();
		String descriptorId = event.getDescriptorOid();
		VirtualLinkRecord virtualLink = event.getVirtualLinkRecord();
		// The task list is keyed by the parent event's descriptor and event type, and the tasks
		// run in the order the task manager returns them.
		List<LifecycleTask> tasks = getTasks(descriptorId, eventType);
		boolean success = true;
		if(tasks != null) {
			LifecycleEventUtils util = new LifecycleEventUtils();
			for (LifecycleTask task : tasks) {
				// Construct lifecycle event
				VirtualLinkLifecycleEvent item = getEvent(task, virtualLink);
				// IN maps the parent event's data into the child's event data before the task
				// runs, so the plugin sees the caller's values.
				dataMgr.updateEventData(task, event.getEventData(), item.getEventData(), virtualLink.getServiceOid(),
						null, virtualLink.getOid(), 
						MapDirection.IN);
				item.setJobId(jobId);
				util.publishInitiatedtask(task, DataScope.VIRTUAL_LINK, jobId);
				// Initiated and completed notices bracket every executed task, including a failing
				// one, before the loop decides whether to stop.
				boolean eventSuccess = executeEvent(item);
				util.publishCompletetask(task, eventSuccess, DataScope.VIRTUAL_LINK, jobId);
				// Later tasks are skipped once one fails, so their OUT mapping and record updates
				// never happen.
				if (!eventSuccess) {
					success = false; // Stop further go with the tasks, send failure
					break;
				}
				// Update the out data
				dataMgr.updateEventData(task, item.getEventData(), 
						event.getEventData(), virtualLink.getServiceOid(),
						null, virtualLink.getOid(), MapDirection.OUT);
				// Update to the record.
				dataMgr.populateRecordData(task, item.getEventData(), virtualLink);
			}
		}
		if(!success) {
			// Complete the job as failed.
			RCJobUtil.JobComplete(jobId, success);
			return false;
		}
		// A null or empty task list leaves success true, so the engine logs an informational job
		// message naming the event type and link, then still runs postExecute.
		if(tasks == null || tasks.isEmpty()) {
			Jobs.info(event.getJobId(), "com.obviro.nfv.message", 862, 
					new Object[] { event.getEventType(), virtualLink.getName() }); 
		}
		postExecute(event, success);
		return success;
	}

	@Override
	public IInvObject70 getDataObject(VirtualLinkLifecycleEvent event) throws Exception {
		LifecycleEventType eventType = event.getEventType();
		String descriptorId = event.getDescriptorOid();
		VirtualLinkRecord virtualLink = event.getVirtualLinkRecord();
		List<LifecycleTask> tasks = getTasks(descriptorId, eventType);
		List<GenericLifecycleEvent> runList = Lists.newArrayList();
		IDescriptorCache cache = Factory.getInstance(IDescriptorCache.class);
		// vld is dereferenced with no null check, so the descriptor id must resolve to a
		// VirtualLinkDescriptor in the cache.
		VirtualLinkDescriptor vld = (VirtualLinkDescriptor) cache.get(descriptorId);
		// A network-name entry is added only when the descriptor's link management method is
		// PROVIDED or PROVIDED_OPTIONALLY. Its value defaults to the descriptor's default network
		// name, and only PROVIDED marks it mandatory.
		if((vld.getLinkManagementMethod() == LinkManagementMethod.PROVIDED) 
				|| (vld.getLinkManagementMethod() == LinkManagementMethod.PROVIDED_OPTIONALLY)) {
			InvUserDataObject linkData = new InvUserDataObject();
			linkData.storeProperty(getNetworkAttributeLabel(virtualLink), vld.getDefaultNetworkName());
			if(vld.getLinkManagementMethod() == LinkManagementMethod.PROVIDED) {
				linkData.setAttributeProperty(getNetworkAttributeLabel(virtualLink),
						OWBCDTAttrProp.MANDATORY, true);
			}
			// The network entry goes into runList before any task events, so it comes first in the
			// list passed to normalize.
			VirtualLinkLifecycleEvent eventTemp = new VirtualLinkLifecycleEvent();
			eventTemp.setEventData(linkData);
			eventTemp.setDescriptorOid(event.getDescriptorOid());
			eventTemp.setVirtualLinkRecord(event.getVirtualLinkRecord());
			eventTemp.setEventType(event.getEventType());
			runList.add(eventTemp);
		} 
		if(tasks != null) {
			for (LifecycleTask task : tasks) {
				// Construct lifecycle event
				VirtualLinkLifecycleEvent item = getEvent(task, virtualLink);
				runList.add(item);
			}
		}
		IInvObject70 aggregateObject = (IInvObject70) 
				dataMgr.normalize(virtualLink.getNetworkServiceId(), null, virtualLink.getOid(), runList);
		return aggregateObject;
	}

	public static String getNetworkAttributeLabel(VirtualLinkRecord virtualLink) {
		// The label joins the link name, a space, and a fetched message text, so a link named mgmt
		// gets "mgmt " followed by that text. getDataObject uses the same label for both
		// storeProperty and setAttributeProperty.
		return virtualLink.getName() + " " + 
				OWMSGQuery.fetchMessage("com.obviro.nfv.message", 1012L);
	}

	private List<LifecycleTask> getTasks(String descriptorId, LifecycleEventType event) {
		ILifecycleTaskManager taskMgr = Factory.getInstance(ILifecycleTaskManager.class);
		List<LifecycleTask> tasks = taskMgr.getLifecycleTasks(descriptorId,
				event);
		return tasks;
	}

	private VirtualLinkLifecycleEvent getEvent(LifecycleTask task,
			VirtualLinkRecord link) throws Exception {
		VirtualLinkLifecycleEvent event = new VirtualLinkLifecycleEvent();
		// The child event takes its descriptor from the link record and its event type from the
		// task, not from the parent event.
		event.setDescriptorOid(link.getDescriptorId());
		event.setEventType(task.getEventType());
		event.setVirtualLinkRecord(link);
		event.setLifecycleTask(task);
		IInvObject70 targetEventData = dataMgr.getDataObject(task);
		// Event data is set only when the data manager returns an object for the task; otherwise
		// the child event keeps whatever data it was constructed with.
		if(targetEventData != null) {
			dataMgr.populateEventData(task, targetEventData, null, link);
			event.setEventData(targetEventData);
		}
		return event;
	}

	private boolean executeEvent(VirtualLinkLifecycleEvent event) {
		LifecycleTask task = event.getLifecycleTask();
		try {
			TaskProviderType provider = task.getTaskProvider();
			// Get the plugin provider
			ILifecyclePluginProvider<VirtualLinkLifecycleEvent> pluginProvider = Factory.getInstance(
					ILifecyclePluginProvider.class, provider);
			return pluginProvider.execute(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void postExecute(VirtualLinkLifecycleEvent event, boolean success) {
		LifecycleEventType eventType = event.getEventType();
		VirtualLinkRecord virtualLink = event.getVirtualLinkRecord();
		// INSTANTIATE maps success to UP and failure to OFFLINE, TERMINATE maps them the other way
		// round, and other event types do nothing.
		switch (eventType) {
		case INSTANTIATE: {
			virtualLink.toBuilder().status(success ? LinkStatus.UP : LinkStatus.OFFLINE);
			break;
		}

		case TERMINATE: {
			virtualLink.toBuilder().status(success ? LinkStatus.OFFLINE : LinkStatus.UP);
			break;
		}
		default:
			break;
		}
	}
}
