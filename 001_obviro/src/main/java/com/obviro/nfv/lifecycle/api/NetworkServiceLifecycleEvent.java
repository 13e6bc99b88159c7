package com.obviro.nfv.lifecycle.api;

import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;

/**
 * Event intended to provide data for lifecycle events at the {@link NetworkServiceRecord} level.
 *
 * @see GenericLifecycleEvent
 */
public class NetworkServiceLifecycleEvent extends GenericLifecycleEvent {

    private static final long serialVersionUID = -5392362572367822978L;
    private NetworkServiceRecord serviceRecord;

    /**
     * Return the associated network service for the event.
     *
     * @return Service
     * @see NetworkServiceRecord
     */
    public NetworkServiceRecord getNetworkServiceRecord() {
        return serviceRecord;
    }

    /**
     * Set the associated network service for the event.
     *
     * @param service
     * @see NetworkServiceRecord
     */
    public void setNetworkServiceRecord(NetworkServiceRecord service) {
        this.serviceRecord = service;
    }

    /**
     * Key is the class name followed by the event type as text. The class-name prefix keeps these
     * keys distinct from VnfLifecycleEvent keys for the same type.
     */
    public static Object getFactoryKey(LifecycleEventType eventType) {
        return NetworkServiceLifecycleEvent.class.getName() + eventType;
    }

    /**
     * With no event type set, the key is the class name followed by "null".
     */
    public Object getFactoryKey() {
        return getFactoryKey(getEventType());
    }
}
