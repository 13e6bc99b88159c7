/*
 * Stand-in for a VNFM vendor's VDU service: it creates, checks and removes the virtual machines
 * of the VDUs it is given, kept in memory.
 */
package com.obviro.peers.vnfm;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.obviro.nfv.lifecycle.api.VduLifecycleEvent;
import com.obviro.nfv.vnfm.lifecycle.VduLifecycleBroker;
import com.obviro.rest.nfv.api.job.JobState;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;

public class VnfmVendorVduBroker extends VduLifecycleBroker {
	/** The vendor's virtual machines: the VDU each one runs, by machine id. */
	static final Map<String, VduRecord> MACHINES = new ConcurrentHashMap<String, VduRecord>();

	@Override
	public JobState instantiate(VduLifecycleEvent event) {
		VduRecord vdu = event.getVduRecord();
		String machineId = UUID.randomUUID().toString();
		vdu.toBuilder().virtualMachineId(machineId).vimId(event.getVim().getOid())
				.cloudId(event.getVim().getName()).status(VduStatus.NORMAL).build();
		MACHINES.put(machineId, vdu);
		return JobState.COMPLETED;
	}

	@Override
	public JobState terminate(VduLifecycleEvent event) {
		VduRecord vdu = event.getVduRecord();
		if (vdu.getVirtualMachineId() == null || MACHINES.remove(vdu.getVirtualMachineId()) == null)
			return JobState.ERROR;
		vdu.toBuilder().status(VduStatus.OFFLINE).virtualMachineId(null).build();
		return JobState.COMPLETED;
	}

	@Override
	public JobState diagnostics(VduLifecycleEvent event) {
		String machineId = event.getVduRecord().getVirtualMachineId();
		return machineId != null && MACHINES.containsKey(machineId) ? JobState.COMPLETED : JobState.ERROR;
	}

	@Override
	public JobState shutdown(VduLifecycleEvent event) {
		return terminate(event);
	}
}
