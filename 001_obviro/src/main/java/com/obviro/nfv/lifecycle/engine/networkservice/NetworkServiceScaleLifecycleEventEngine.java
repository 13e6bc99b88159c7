/*
 * Scales a network service by running the service-level tasks, then one event per VNF whose status
 * calls for action, stopping at the first VNF failure. The event type for each VNF comes from its
 * status. NEW and OFFLINE VNFs are instantiated and TERMINATING ones terminated. Any other VNF
 * receives the service's event type only when the VNF record manager reports it needs scaling;
 * otherwise it is skipped. Each VNF event also carries data, either passed in or fetched from a
 * VNF engine.
 */
package com.obviro.nfv.lifecycle.engine.networkservice;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.VnfRecord;

import org.apache.log4j.Logger;

public class NetworkServiceScaleLifecycleEventEngine extends NetworkServiceBaseLifecycleEventEngine implements ILifecycleEventEngine<NetworkServiceLifecycleEvent> {
    private static Logger log4j = Logger.getLogger(NetworkServiceScaleLifecycleEventEngine.class);

    @Override
    public boolean execute(NetworkServiceLifecycleEvent event) throws Exception {
        if (executeNsLifecycleEvents(event)) {
            return executeVnfLifecycleEvents(event, false);
        }
        return false;
    }

    /**
     * Replaces the base builder, so validate and executeVnfLifecycleEvents receive status-based
     * events and get null for VNFs they should skip.
     */
    @Override
    protected VnfLifecycleEvent getVnfEvent(NetworkServiceLifecycleEvent event, VnfRecord vnf) {
        return getVnfEventImpl(event, vnf, null);
    }

    protected VnfLifecycleEvent getVnfEvent(NetworkServiceLifecycleEvent event, VnfRecord vnf, IInvObject70 eventData) {
        return getVnfEventImpl(event, vnf, eventData);
    }

    /**
     * Example: under a scale event, an OFFLINE VNF yields an INSTANTIATE event, but its data comes
     * from the engine keyed by the scale event type, not by INSTANTIATE. If that engine throws,
     * the service event's data is used instead and the trace is printed. When the data set here is
     * non-null, executeVnfLifecycleEvents normalizes it with the service event rather than reusing
     * the service data.
     */
    private VnfLifecycleEvent getVnfEventImpl(NetworkServiceLifecycleEvent event, VnfRecord vnf, IInvObject70 eventData) {
        IVnfRecordManager vnfRecordManager = Factory.getInstance(IVnfRecordManager.class);
        VnfLifecycleEvent vnfEvent = new VnfLifecycleEvent();
        vnfEvent.setDescriptorOid(vnf.getDescriptorId());
        switch (vnf.getStatus()) {
            case NEW:
            case OFFLINE:
                vnfEvent.setEventType(LifecycleEventType.INSTANTIATE);
                break;
            case TERMINATING:
                vnfEvent.setEventType(LifecycleEventType.TERMINATE);
                break;
            default:
                if (!vnfRecordManager.needToScale(vnf)) {
                    return null;
                }
                vnfEvent.setEventType(event.getEventType());
        }
        vnfEvent.setVnfRecord(vnf);
        vnfEvent.setVim(vnfRecordManager.getVim(vnf));
        vnfEvent.setJobId(event.getJobId());
        if (eventData != null) {
            vnfEvent.setEventData(eventData);
        } else {
            try {
                ILifecycleEventEngine<VnfLifecycleEvent> engine = Factory.getInstance(ILifecycleEventEngine.class, VnfLifecycleEvent.getFactoryKey(event.getEventType()));
                vnfEvent.setEventData(engine.getDataObject(vnfEvent));
            } catch (Exception e) {
                //No schema for event - just push through the device configuration
                vnfEvent.setEventData(event.getEventData());
                e.printStackTrace();
            }
        }
        return vnfEvent;
    }
}
