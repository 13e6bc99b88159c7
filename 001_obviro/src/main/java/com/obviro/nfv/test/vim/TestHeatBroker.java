/*
 * Simulated VIM plugin for lifecycle events. For each affected VDU it finds the VDU descriptor in
 * the VNFD and reads the CPU, memory and disk it requires. On INSTANTIATE or TERMINATE it rolls a
 * random failure against a VIM constraint through TestVimUtil, then allocates or releases that
 * capacity through VimCapacityManager. A failed roll throws OWUserException. Other event types
 * change nothing.
 */
package com.obviro.nfv.test.vim;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.lifecycle.api.VduLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.nfv.lifecycle.plugin.AbstractPluginProvider;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class TestHeatBroker extends AbstractPluginProvider implements ILifecyclePluginProvider<VnfLifecycleEvent> {

	
	//-------------------------------------------------------------------------------------------
	// Static Initializers
	//-------------------------------------------------------------------------------------------
	private static Logger log4j = Logger.getLogger(TestHeatBroker.class);
	
	
	
	@Override
	public IInvEntityType57 generateSchema(final LifecycleTask task, final boolean reload) throws Exception {
		// Currently there is no data specific to this plugin.
		return null;
	}

	
	/**
	 * Returns true after every VDU in the list is handled. OWUserException is rethrown to the
	 * caller. Any other exception is printed and turned into false.
	 */
	@Override
	public boolean execute(final VnfLifecycleEvent event) throws Exception {
	
		log4j.info("-----------------------------------------------------");
		log4j.info(" HEAT PLUG-IN EXECUTING EVENT: " + event.getEventType());
		log4j.info("-----------------------------------------------------");
		final String jobId = event.getJobId();
		
		try {
			
			
			// Basic Test...
			final VIM vim = event.getVim();
			final VnfRecord vnf = event.getVnfRecord();
			
			// A VDU-level event narrows the work to its single VDU record. Otherwise every VDU
			// record of the VNF is processed.
			boolean isVduEvent = (event instanceof VduLifecycleEvent);
			
			List<? extends VduRecord> vduList = vnf.getVduRecords();
			
			if (isVduEvent) {
				final VduRecord vdu = ((VduLifecycleEvent) event).getVduRecord();
				vduList = Lists.newArrayList(vdu);
			}
			
			// Need access to the VNFD
			final String vnfdOid = event.getDescriptorOid();
			final IVnfdManager vnfdManager = Factory.getInstance(IVnfdManager.class);
			final VnfDescriptor vnfd = vnfdManager.getById(vnfdOid);
			
			// Need to grab the event type
			final LifecycleEventType eventType = event.getEventType();
			
			for (VduRecord vdu: vduList) {
				
				// Grab the VDU descriptor.
				final VDU descriptor = this.getVDU(vnfd, vdu.getDescriptorId());
				
				// Get the resources.
				final int cpu = descriptor.getCpuRequired();
				final int memory = descriptor.getMemoryRequired();
				final int disk = descriptor.getDiskRequired();
				final VduStatus status = vdu.getStatus();
				
				// Events other than INSTANTIATE and TERMINATE match no case, so the loop just
				// moves on and execute still returns true.
				switch (eventType) {
				
					case INSTANTIATE:		
						// The roll reads the "vm-failure-rate-create" constraint. With a value of
						// "25", about one call in four fails, and when the constraint is absent
						// the roll always succeeds. The result is used only for OFFLINE and NEW
						// VDUs.
						boolean success = TestVimUtil.isSuccess(vim, TestVimUtil.VM_CREATE_FAILURE_RATE);
						switch(status) {
							case OFFLINE:
							case NEW:
								// Will the instantiation work?
								if (success) {
									// Do the work.
									VimCapacityManager.allocate(vim, vdu.getHostname(), cpu, memory, disk);									
								} else {
									throw new OWUserException("Test Failed to create VM on VIM...");
								}
								// A fresh UUID stands in for the identifier of the created VM.
								final String vmId = NFVUtil.generateUUID(); 
								
								// Change the VDU status.
								vdu.toBuilder()
									.virtualMachineId(vmId)
									.status(VduStatus.NORMAL);
								break;
							default:
								// Invalid status.
								// Do nothing (validation should occur at engine)
						}					
						break;
						
					case TERMINATE:
						switch(status) {
						// Only NORMAL or TERMINATING VDUs release capacity, so a VDU already
						// OFFLINE is not released twice. This case rolls against
						// "vm-failure-rate-delete" instead.
						case NORMAL:
						case TERMINATING:
							success = TestVimUtil.isSuccess(vim, TestVimUtil.VM_DELETE_FAILURE_RATE);
							if (success) {
								// Do the work.
								VimCapacityManager.release(vim, vdu.getHostname(), cpu, memory, disk);								
							} else {
								throw new OWUserException("Test Failed to delete VM on VIM...");
							}
							
							// Change the VDU status.
							vdu.toBuilder().status(VduStatus.OFFLINE);
							break;					
						default:
							// Invalid status.
							// Do nothing (validation should occur at engine)						
						}
						break;
						
				}				
				
			}
			return true;

			
		} catch (OWUserException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return false;
	}
	
	/**
	 * Linear search that returns the first VDU whose OID equals the given descriptor id, or null
	 * when none matches.
	 */
	private VDU getVDU(final VnfDescriptor vnfd, final String id) {
		
		final List<? extends VDU> vdus = vnfd.getVdus();
		for (VDU v: vdus) {
			if (v.getOid().equals(id)) {
				return v;
			}
		}
		return null;
	}	
	

	private boolean isSuccess(final VIM vim) {
		
		final Map<String, Constraint> map = constraintsToMap(vim.getConstraints());
		int rate = 0;
		if (map.containsKey("vm-failure-rate")) {
			try {
				rate = Integer.parseInt(map.get("vm-failure-rate").getValue());
				final double change = (Math.random() * 100.00);
				return (change < rate);
			} catch (Exception e) {
				return true;
			}
		}
		return true;
	}
	

	private Map<String, Constraint> constraintsToMap(final Set<? extends Constraint> constraints) {
		
		final Map<String, Constraint> map = Maps.newHashMap();
		if (constraints != null) {
			for (Constraint c: constraints) {
				map.put(c.getName().toLowerCase(), c);
			}
		}
		return map;
	}
	
}
