/*
 * Runs a service-link lifecycle event by turning it into one virtual-link event per virtual link
 * of the network service record and handing each to the engine that Factory supplies for
 * VirtualLinkLifecycleEvent. execute runs the link events in list order and stops at the first
 * failure. getDataObject collects each link's data object and merges them with the data manager's
 * normalize into one aggregate object. A child job is created for each link only when the parent
 * event carries a job id.
 */
package com.obviro.nfv.lifecycle.engine;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.lifecycle.api.GenericLifecycleEvent;
import com.obviro.nfv.lifecycle.api.ServiceLinkLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VirtualLinkLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleDataManager;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServiceLinkLifecycleEventEngine implements
		ILifecycleEventEngine<ServiceLinkLifecycleEvent> {

	private static Logger log4j = Logger.getLogger(ServiceLinkLifecycleEventEngine.class);
	
	/**
	 * Resolved once, when the engine is constructed, and used only by getDataObject.
	 */
	ILifecycleDataManager dataMgr = (ILifecycleDataManager) Factory.getInstance(ILifecycleDataManager.class);
	
	@Override
	public OperationStatus validate(ServiceLinkLifecycleEvent event)
			throws Exception {
		NetworkServiceRecord service = event.getNetworkServiceRecord();
		
		// The results of these getters are not used; every event whose service record is present
		// is reported VALID.
		service.getStatus();
		event.getEventType();
		
		return OperationStatus.VALID;
	}

	@Override
	public boolean execute(ServiceLinkLifecycleEvent event) throws Exception {
		NetworkServiceRecord service = event.getNetworkServiceRecord();
		IInvObject70 eventData = event.getEventData();

		Map<String, Object> instanceData = Maps.newHashMap();
		if (eventData != null) {
			List<String> attrNames = eventData.getAttributeNames();
			for (String attr : attrNames) {
				instanceData.put(attr, eventData.readProperty(attr));
			}
		}
		
		boolean success = true;
		List<? extends VirtualLinkRecord> virtualLinks = service.getVirtualLinks();
		if (virtualLinks != null) {
			ILifecycleEventEngine<VirtualLinkLifecycleEvent> linkEngine = 
					(ILifecycleEventEngine) Factory.getInstance(ILifecycleEventEngine.class, new Object[] {VirtualLinkLifecycleEvent.class});		
			for (VirtualLinkRecord link : virtualLinks) {
				VirtualLinkLifecycleEvent linkEvent = getVirtualLinkEvent(event, link);
				// Every link event receives the same parent event data object, not data specific
				// to that link.
				linkEvent.setEventData(eventData);
				boolean vlSuccess = linkEngine.execute(linkEvent);
				// Each link's child job is marked complete with that link's result before the next
				// link runs. Its id is null when the parent had no job or job creation failed.
				RCJobUtil.JobComplete(linkEvent.getJobId(), vlSuccess);
				// The first failing link stops the loop, so later links never run and the method
				// returns false. A null or empty link list returns true.
				if (!vlSuccess) {
					success = false;
					break;
				}
			}
		}
		return success;
	}

	@Override
	public IInvObject70 getDataObject(ServiceLinkLifecycleEvent event)
			throws Exception {
		event.getEventType();
		
		NetworkServiceRecord service = event.getNetworkServiceRecord();
		
		List<GenericLifecycleEvent> runList = Lists.newArrayList();
		
		List<? extends VirtualLinkRecord> virtualLinks = service.getVirtualLinks();
		if (virtualLinks != null) {
			ILifecycleEventEngine<VirtualLinkLifecycleEvent> linkEngine = 
					(ILifecycleEventEngine) Factory.getInstance(ILifecycleEventEngine.class, new Object[] {VirtualLinkLifecycleEvent.class});		
			List<GenericLifecycleEvent> linkRunList = Lists.newArrayList();
			for (VirtualLinkRecord link : virtualLinks) {
				try {
					VirtualLinkLifecycleEvent linkEvent = getVirtualLinkEvent(event, link);
					// Any failure here is logged and rethrown, so no aggregate object is built for
					// the service.
					IInvObject70 userData = linkEngine.getDataObject(linkEvent);
					linkEvent.setEventData(userData);
					linkRunList.add(linkEvent);
				}
				catch (Exception e) {
					log4j.warn("Could not obtain schema for virtual link lifecycle event...");
					throw e;
				}
			}
			runList.addAll(linkRunList);
		}
		
		// runList holds one link event per virtual link, in the service's order, each carrying its
		// own data object; normalize receives them together with the service oid.
		IInvObject70 aggregateObject = dataMgr.normalize(service.getOid(), null, null, runList);

		return aggregateObject;
	}

	private VirtualLinkLifecycleEvent getVirtualLinkEvent(
			ServiceLinkLifecycleEvent event, VirtualLinkRecord link) {
		VirtualLinkLifecycleEvent linkEvent = new VirtualLinkLifecycleEvent();
		linkEvent.setDescriptorOid(link.getDescriptorId());
		linkEvent.setEventType(event.getEventType());
		linkEvent.setVirtualLinkRecord(link);
		// A child job exists only under a parent job; without one, the link event keeps a null job
		// id.
		if (event.getJobId() != null) {
			String jobId = createJob(event.getJobId(), event.getEventType(), link);
			linkEvent.setJobId(jobId);
		}
		return linkEvent;
	}
	
	private String createJob(String parentJob, LifecycleEventType eventType, BasicNFVEntity entity) {
		try {
			// The job description is message 401 of the "com.obviro.nfv.message" catalog, filled
			// in with the event type's message text and the link's name.
			String description = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 401L,
					new String[] {
							EnumMessageUtil.getMessage(eventType), 
							entity.getName(), 
					});
			String job = RCJobUtil.createChildJob(parentJob, description);
			return job;
		}
		catch (Exception e) {
			// Returning null lets the link event go ahead without a child job instead of failing
			// the whole service event.
			log4j.warn("Failed to create child job for network service event...", e);
			return null;
		}
	}
}
