/*
 * Test VNF manager that handles VNF and VDU records without contacting a real VIM. heal, start,
 * stop, resume and suspend walk every VDU record of the VNF and pass a status to that record's
 * builder. migrate moves each VDU's resource booking between named hosts in VimCapacityManager's
 * shared capacity. Other calls return null, an empty list, or print a marker line.
 */
package com.obviro.nfv.test.vim;

import com.obviro.common.binder.Inject;
import com.obviro.nfv.vim.interfaces.IVimVnfManager;
import com.obviro.rest.nfv.api.nfvi.VirtualMachine;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Test VIM VNF manager that only simulates VDU state changes.
 *
 */
public class VimVnfManager implements IVimVnfManager {

	private static Logger log4j = Logger.getLogger(VimVnfManager.class);

	
	/**
	 * Stored by the injected setter; no call in this class reads it.
	 */
	String jobId = null;
	
	/**
	 * Instantiates a new VimVnfManager.
	 */
	public VimVnfManager() {
		
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimVnfManager#setJobId(java.lang.String)
	 */
	@Override
	@Inject
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimVnfManager#terminate(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.record.VduRecord)
	 */
	@Override
	public void terminate(VIM vim, VduRecord vdu) {
		// Only prints a marker line to standard output; no capacity is released in
		// VimCapacityManager.
		System.out.println("TESTTERMINATE");
	}


	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimVnfManager#resolveFlavorId(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.record.VduRecord)
	 */
	@Override
	public String resolveFlavorId(VIM vim, VduRecord vdu) throws Exception {
		// No flavor is resolved for any VDU.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimVnfManager#resolveVMResources(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.record.VduRecord)
	 */
	@Override
	public void resolveVMResources(VIM vim, VduRecord vdu) throws Exception {
		vdu = vdu.toBuilder().imageId(vdu.getImage()).build();
	}
	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimVnfManager#resolveVMResources(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.record.VduRecord, boolean)
	 */
	@Override
	public void resolveVMResources(VIM vim, VduRecord vdu, boolean resync) throws Exception {
		vdu = vdu.toBuilder().imageId(vdu.getImage()).build();
	}
	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimVnfManager#discover(com.obviro.rest.nfv.api.record.VIM, java.lang.String)
	 */
	@Override
	public List<VirtualMachine> discover(VIM vim, String namespace) throws Exception {
		// Discovery always reports no virtual machines.
		return Lists.newArrayList();
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimVnfManager#heal(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.record.VnfRecord)
	 */
	@Override
	public void heal(VIM vim, VnfRecord vnf) throws Exception {
		// heal, start and resume all pass NORMAL to every VDU record of the VNF.
		List<? extends VduRecord> vduList = vnf.getVduRecords();
		for(VduRecord vdu : vduList) {
			vdu.toBuilder().status(VduStatus.NORMAL);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimVnfManager#start(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.record.VnfRecord)
	 */
	@Override
	public void start(VIM vim, VnfRecord vnf) throws Exception {
		List<? extends VduRecord> vduList = vnf.getVduRecords();
		for(VduRecord vdu : vduList) {
			vdu.toBuilder().status(VduStatus.NORMAL);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimVnfManager#stop(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.record.VnfRecord)
	 */
	@Override
	public void stop(VIM vim, VnfRecord vnf) throws Exception {
		List<? extends VduRecord> vduList = vnf.getVduRecords();
		for(VduRecord vdu : vduList) {
			// Every VDU record is given STOPPED, whatever its previous status.
			vdu.toBuilder().status(VduStatus.STOPPED);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimVnfManager#resume(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.record.VnfRecord)
	 */
	@Override
	public void resume(VIM vim, VnfRecord vnf) throws Exception {
		List<? extends VduRecord> vduList = vnf.getVduRecords();
		for(VduRecord vdu : vduList) {
			vdu.toBuilder().status(VduStatus.NORMAL);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimVnfManager#suspend(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.record.VnfRecord)
	 */
	@Override
	public void suspend(VIM vim, VnfRecord vnf) throws Exception {
		List<? extends VduRecord> vduList = vnf.getVduRecords();
		for(VduRecord vdu : vduList) {
			// Every VDU record is given SUSPENDED, whatever its previous status.
			vdu.toBuilder().status(VduStatus.SUSPENDED);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimVnfManager#migrate(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.record.VnfRecord, java.lang.String)
	 */
	@Override
	public void migrate(VIM vim, VnfRecord vnf, String hostId) throws Exception {
		// hostId must not be null, since it is used as the receiver of equals. Hosts are matched
		// by node name, such as node-2, in VimCapacityManager.
		List<? extends VduRecord> vduList = vnf.getVduRecords();
		for(VduRecord vdu : vduList) {
			// A VDU not on hostId moves there: its resources leave its host and are booked on hostId.
			if (!hostId.equals(vdu.getHostname())) {
				// Release happens before allocate. For example, a VDU needing 2 cpu moved from
				// node-1 to node-2 lowers node-1's cpuUsed by 2 and raises node-2's by 2. When the
				// VDU's hostname is null, release matches no node.
				VimCapacityManager.release(vim, vdu.getHostname(), vdu.getCpuRequired(), vdu.getMemoryRequired(), vdu.getDiskRequired());
				VimCapacityManager.allocate(vim, hostId, vdu.getCpuRequired(), vdu.getMemoryRequired(), vdu.getDiskRequired());
				vdu.toBuilder().hostname(hostId);
			}
		}
	}
}
