/*
 * Builds and runs service-link lifecycle events for a network service. getLifecycleEvent loads the
 * service record, sets the event type, descriptor and record on a new event, and asks the
 * lifecycle engine chosen by the event's class for the event data. executeLifecycleEvent runs the
 * engine, saves the service record for the event types that change it, and returns a job response
 * that carries the event's job id and the engine's success flag.
 */
package com.obviro.nfv.lifecycle.link;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.lifecycle.api.ServiceLinkLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.IServiceLinkLifecycleManager;
import com.obviro.nfv.record.interfaces.INetworkServiceRecordManager;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.domain.JobResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;

import org.apache.log4j.Logger;

public class ServiceLinkLifecycleManager implements IServiceLinkLifecycleManager {
	private static Logger log4j = Logger.getLogger(ServiceLinkLifecycleManager.class);

	@Override
	public ServiceLinkLifecycleEvent getLifecycleEvent(String serviceOid, LifecycleEventType eventType) {
		INetworkServiceRecordManager serviceMgr = Factory.getInstance(INetworkServiceRecordManager.class);
		NetworkServiceRecord service = serviceMgr.getRecord(serviceOid);

		ServiceLinkLifecycleEvent event = new ServiceLinkLifecycleEvent();
		event.setEventType(eventType);
		event.setDescriptorOid(service.getDescriptorId());
		event.setNetworkServiceRecord(service);
		
		try {
			// The engine is looked up using the event's runtime class as a Factory argument; the
			// same lookup is repeated in executeLifecycleEvent.
			ILifecycleEventEngine<ServiceLinkLifecycleEvent> engine = Factory.getInstance(ILifecycleEventEngine.class, new Object[] {event.getClass()});
			IInvObject70 userData = engine.getDataObject(event);
			event.setEventData(userData);
		}catch(Exception e) {
			log4j.warn("Could not obtain schema/generate lifecycle event for network service:", e);
		}
		return event;
	}
	
	@Override
	public JobResponse executeLifecycleEvent(ServiceLinkLifecycleEvent event) throws Exception {
		JobResponse response = new JobResponse();
		response.setJobId(event.getJobId());

		try {
			ILifecycleEventEngine<ServiceLinkLifecycleEvent> engine = Factory.getInstance(ILifecycleEventEngine.class, new Object[] {event.getClass()});

			LifecycleEventType eventType = event.getEventType();
			NetworkServiceRecord service =  event.getNetworkServiceRecord();
			
			// The service record is saved after execution whether the engine reports success or
			// not.
			boolean success = engine.execute(event);
			INetworkServiceRecordManager serviceMgr = Factory.getInstance(INetworkServiceRecordManager.class);
			switch(eventType) {
			case INSTANTIATE:	
			case SCALE_IN:
			case SCALE_OUT:
				serviceMgr.saveService(service);
			break;
			case TERMINATE:
				serviceMgr.saveService(service);
			break;
			// Other event types are executed but their service record is not saved.
			default:
			break;
			}
			
			response.setSuccess(success);
		}catch(Exception e) {
			throw e;
		}
		return response;
	}

}
