/*
 * Instantiates a network service. Connectivity is deployed first through the virtual link
 * lifecycle manager; if that returns false, nothing else runs. The service record is then reloaded
 * by oid and placed on the event before the base engine runs the service tasks and VNF events.
 */
package com.obviro.nfv.lifecycle.engine.networkservice;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.IVirtualLinkLifecycleManager;
import com.obviro.nfv.record.interfaces.INetworkServiceRecordManager;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;

import org.apache.log4j.Logger;

public class NetworkServiceInstantiateLifecycleEventEngine extends NetworkServiceBaseLifecycleEventEngine implements ILifecycleEventEngine<NetworkServiceLifecycleEvent> {
    private static Logger log4j = Logger.getLogger(NetworkServiceInstantiateLifecycleEventEngine.class);

    @Override
    public boolean execute(NetworkServiceLifecycleEvent event) throws Exception {
        NetworkServiceRecord service = event.getNetworkServiceRecord();
        String jobId = event.getJobId();
        IVirtualLinkLifecycleManager vlManager = Factory.getInstance(IVirtualLinkLifecycleManager.class);
        if (!vlManager.deployConnectivity(event, jobId)) {
            return false;
        }

        //Update the state of the network service
        INetworkServiceRecordManager nsrManager = Factory.getInstance(INetworkServiceRecordManager.class);
        //Note - the network service has now changed, so need to refresh it
        service = nsrManager.getRecord(service.getOid());
        service.toBuilder().status(NetworkServiceStatus.INSTANTIATING);
        event.setNetworkServiceRecord(service);

        return super.execute(event);
    }
}
