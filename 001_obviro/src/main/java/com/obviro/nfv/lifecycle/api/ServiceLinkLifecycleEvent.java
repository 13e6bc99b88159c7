/*
 * Carries a network service record on top of the common event fields. Unlike
 * NetworkServiceLifecycleEvent, it subclasses GenericLifecycleEvent directly and provides no
 * factory key.
 */
package com.obviro.nfv.lifecycle.api;

import com.obviro.rest.nfv.api.record.NetworkServiceRecord;

public class ServiceLinkLifecycleEvent extends GenericLifecycleEvent {

    private static final long serialVersionUID = -5392362572367822978L;
    private NetworkServiceRecord serviceRecord;

    public NetworkServiceRecord getNetworkServiceRecord() {
        return serviceRecord;
    }

    public void setNetworkServiceRecord(NetworkServiceRecord service) {
        this.serviceRecord = service;
    }
}
