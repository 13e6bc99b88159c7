/*
 * Deploys and removes connectivity either for a whole service, taken from its event or record, or
 * for a single virtual link. Each call carries an adaptation job id, and the per-link deploy also
 * names an SDN controller id.
 */
package com.obviro.nfv.lifecycle.interfaces;

import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;

public interface IVirtualLinkLifecycleManager
{
    public boolean deployConnectivity(NetworkServiceLifecycleEvent event, String adaptationJobId);
	public boolean undeployConnectivity(NetworkServiceRecord serviceRecord, String adaptationJobId);
	public void undeployConnectivity(VirtualLinkRecord link, String adaptationJobId);
	public boolean deployConnectivity(VirtualLinkRecord virtualLink, String sdnControllerId, String adaptationJobId);
}
