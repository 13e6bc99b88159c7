/* Stand-in for a VNFM vendor's discovery service: it reports the machines it runs for a VNF. */
package com.obviro.peers.vnfm;

import com.obviro.nfv.vnfm.interfaces.IVnfDiscoveryBroker;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;

public class VnfmVendorDiscovery implements IVnfDiscoveryBroker {

	/** Marks the VDUs of the VNF whose machines the vendor runs as NORMAL, the others OFFLINE. */
	@Override
	public VnfRecord discover(VIM vim, VnfRecord vnf) {
		if (vnf.getVduRecords() != null)
			for (VduRecord vdu : vnf.getVduRecords()) {
				boolean running = vdu.getVirtualMachineId() != null
						&& VnfmVendorVduBroker.MACHINES.containsKey(vdu.getVirtualMachineId());
				vdu.toBuilder().status(running ? VduStatus.NORMAL : VduStatus.OFFLINE).build();
			}
		return vnf;
	}
}
