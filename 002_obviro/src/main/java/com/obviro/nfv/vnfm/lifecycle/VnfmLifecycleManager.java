/*
 * Drives VNF-level lifecycle work by resolving the VNF's descriptor, picking a VDU broker keyed by
 * the descriptor's vendor, and running that broker over each VDU record in turn. instantiate,
 * terminate and the shared scale routine all follow this path: look up the descriptor, get the
 * broker, loop over the VDUs, and switch on the returned JobState to choose new statuses and write
 * job log entries through Jobs.log. stop and suspend bypass the brokers and hand the whole VNF to
 * the VIM manager resolved for the event's VIM and job id. A null VDU list counts as success, and
 * a null broker makes the loop skip every VDU.
 */
package com.obviro.nfv.vnfm.lifecycle;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.Inject;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.nfv.lifecycle.api.VduLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.util.DataRecordUtil;
import com.obviro.nfv.vim.interfaces.IVimVnfManager;
import com.obviro.nfv.vnfm.interfaces.IVduLifecycleBroker;
import com.obviro.nfv.vnfm.interfaces.IVnfmLifecycleManager;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.job.JobState;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;

import java.util.List;

import org.apache.log4j.Logger;

public class VnfmLifecycleManager implements IVnfmLifecycleManager {
	/**
	 * Fixed identifier returned by getVnfmId.
	 */
	private static final String VNFM_ID = "Dorado Generic VNFM";
	private static Logger log4j = Logger.getLogger(VnfmLifecycleManager.class);
	
	/**
	 * Job id supplied by injection through setJobId; the lifecycle methods here take the job id
	 * from the event passed to them.
	 */
	private String jobId = null;
	
	@Override
	@Inject
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public boolean instantiate(VnfLifecycleEvent event) throws Exception {
		VnfRecord vnfRecord = event.getVnfRecord();
		
		log4j.info("-------------------------------------------");
		log4j.info("Instantiating VNF: " + vnfRecord.getName());
		
		log4j.info("-------------------------------------------");
		try {
			String descriptorId = vnfRecord.getDescriptorId();
			IVnfdManager vnfdManager = Factory.getInstance(IVnfdManager.class);
			VnfDescriptor vnfDescriptor = vnfdManager.get(descriptorId);
			
			List<VduRecord> vduList = vnfRecord.getVduRecords();
			// The broker is chosen by the descriptor's vendor; if the descriptor lookup yields
			// null, getVendor throws here and the catch block returns false.
			IVduLifecycleBroker vduBroker = Factory.getInstance(IVduLifecycleBroker.class, vnfDescriptor.getVendor());
			
			if (vduList != null) {
				for (VduRecord vduRecord : vduList) {
					if (vduBroker != null) {
						// The job log parameters are the VDU name and the VIM URL joined by a bar.
						String params = String.format("%s|%s", vduRecord.getName(), event.getVim().getUrl());
						Jobs.log(event.getJobId(), 2, "com.obviro.nfv.vnfm", 50, params, null);
						
						VduLifecycleEvent vduEvent = VduLifecycleEvent.from(event, vduRecord);

						JobState state = vduBroker.instantiate(vduEvent);
						// Only RUNNING, COMPLETED, SKIPPED and ERROR are handled. Other states,
						// such as the NOT_STARTED returned by the base VduLifecycleBroker, fall
						// through, and the loop moves on to the next VDU.
						switch (state) {
						// A RUNNING broker job is not a failure: the VNF and VDU are marked
						// INSTANTIATING, a second job log entry is written, and the next VDU is
						// processed.
						case RUNNING:
							params = String.format("%s|%s", vduRecord.getName(), event.getVim().getUrl());
							Jobs.log(event.getJobId(), 3, "com.obviro.nfv.vnfm", 53, params, null);
							
							vnfRecord = vnfRecord.toBuilder()
								.status(VnfStatus.INSTANTIATING)
								.build();

							vduRecord = vduRecord.toBuilder()
								.status(VduStatus.INSTANTIATING)
								.build();
							break;

						case COMPLETED:
							// A COMPLETED state is accepted only if the record carries a virtual
							// machine id. Without one, the VDU and VNF are marked FAILED and the
							// method returns false at once.
							if (vduRecord.getVirtualMachineId() != null) {
								vduRecord = vduRecord.toBuilder()
									.status(VduStatus.NORMAL)
									.build();
							}
							else {
								log4j.warn("-----> No virtual-machine-id present in vdu record...  "+
										   "Failed to instantiate virtual machine for vdu...\n"+
										   vduRecord.toString());
								
								vduRecord = vduRecord.toBuilder()
									.status(VduStatus.FAILED)
									.build();
								
								vnfRecord = vnfRecord.toBuilder()
									.status(VnfStatus.FAILED)
									.build();
								return false;
							}
							break;
							
						// SKIPPED and ERROR end the whole instantiation with false, so later VDUs
						// in the list are never attempted.
						case SKIPPED:
						case ERROR:
							log4j.info("-----> Failed to instantiate virtual machine for vdu: " +
										vduRecord.getName());
							
							vnfRecord = vnfRecord.toBuilder()
								.status(VnfStatus.FAILED)
								.build();

							vduRecord = vduRecord.toBuilder()
								.status(VduStatus.FAILED)
								.build();
							return false;
						}
					}
				}
			}
		}
		catch (Exception ex) {
			vnfRecord = vnfRecord.toBuilder()
					.status(VnfStatus.FAILED)
					.build();
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean terminate(VnfLifecycleEvent event) throws Exception {
		VnfRecord vnfRecord = event.getVnfRecord();
		
		log4j.info("-------------------------------------------");
		log4j.info("Terminating VNF: " + vnfRecord.getName());
		log4j.info("                 " + vnfRecord.getUuid());
		log4j.info("-------------------------------------------");
		
		String descriptorId = vnfRecord.getDescriptorId();
		IVnfdManager vnfdManager = Factory.getInstance(IVnfdManager.class);
		VnfDescriptor vnfDescriptor = vnfdManager.get(descriptorId);
		
		List<VduRecord> vduList = vnfRecord.getVduRecords();
		IVduLifecycleBroker vduBroker = Factory.getInstance(IVduLifecycleBroker.class, vnfDescriptor.getVendor());
		
		// Starts as OFFLINE. It becomes TERMINATING when a VDU reports RUNNING and FAILED when a
		// VDU fails; because later VDUs overwrite it, the last matching case wins.
		VnfStatus vnfStatus = VnfStatus.OFFLINE;
		if (vduList != null) {
			boolean success = true;
			for (VduRecord vduRecord : vduList) {
				VduStatus status = vduRecord.getStatus();
				// VDUs already OFFLINE are skipped, so a repeated terminate does not call the
				// broker again for them.
				if (!VduStatus.OFFLINE.equals(status)) {
					if (vduBroker != null) {
						String params = String.format("%s|%s", vduRecord.getName(), event.getVim().getUrl());
						Jobs.log(event.getJobId(), 2, "com.obviro.nfv.vnfm", 51, params, null);

						JobState state = null;
						String vduStack = (String) DataRecordUtil.getDataValue(vduRecord, "stack-id");
						if (VduStatus.FAILED.equals(status) && (vduStack == null)) {
							// don't attempt to terminate "failed" vdu's that never got onto the virtualization infrastructure...
							state = JobState.COMPLETED;
						}
						else {
							VduLifecycleEvent vduEvent = VduLifecycleEvent.from(event, vduRecord);
							state = vduBroker.terminate(vduEvent);
						}
						
						switch (state) {
						case RUNNING:
							params = String.format("%s|%s", vduRecord.getName(), event.getVim().getUrl());
							Jobs.log(event.getJobId(), 3, "com.obviro.nfv.vnfm", 52, params, null);
							
							vduRecord = vduRecord.toBuilder()
								.status(VduStatus.TERMINATING)
								.build();
							vnfStatus = VnfStatus.TERMINATING;
							break;
	
						case COMPLETED:
							// delete the equipment object, if found...
							String equipmentOid = vduRecord.getEquipmentOid();
							if (equipmentOid != null) {
								try {
									IDSObjectMgr57 objMgr = Factory.getInstance(IDSObjectMgr57.class);
									objMgr.deleteInvObject("EquipmentManager", equipmentOid);
								}
								catch (Exception ex) {
									log4j.warn("Failed to delete equipment object for vdu: ", ex);
								}
							}
							// Clears the virtual machine, equipment and service ids and the IP
							// address, so the record no longer points at removed resources.
							vduRecord = vduRecord.toBuilder()
								.status(VduStatus.OFFLINE)
								.virtualMachineId(null)
								.equipmentOid(null)
								.serviceOid(null)
								.ipAddress(null)
								.build();
							break;
							
						// Each of these four states marks the result false but lets the loop carry
						// on to the next VDU.
						case SKIPPED:
						case ERROR:
						case CANCELED:
						case TIMEOUT:
							vnfStatus = VnfStatus.FAILED;
							success = false;
							break;
						}
					}
				}
			}
			
			vnfRecord.toBuilder()
				.status(vnfStatus);
			
			return success;
		}
		// With no VDU list there is nothing to terminate, so the call reports success.
		return true;
	}

	@Override
	public boolean stop(VnfLifecycleEvent event) throws Exception {
		String jobId = event.getJobId();
		VIM vim = event.getVim();
		VnfRecord vnf = event.getVnfRecord();
		
		IVimVnfManager vimVnfMgr = Factory.getInstance(IVimVnfManager.class, vim, jobId);
		vimVnfMgr.stop(vim, vnf);
		
		return true;
	}

	@Override
	public boolean suspend(VnfLifecycleEvent event) throws Exception {
		String jobId = event.getJobId();
		VIM vim = event.getVim();
		VnfRecord vnf = event.getVnfRecord();
		
		IVimVnfManager vimVnfMgr = Factory.getInstance(IVimVnfManager.class, vim, jobId);
		vimVnfMgr.suspend(vim, vnf);
		
		return true;
	}

	@Override
	public boolean scaleIn(VnfLifecycleEvent event) throws Exception {
		return scaleImpl(event);
	}

	@Override
	public boolean scaleOut(VnfLifecycleEvent event) throws Exception {
		return scaleImpl(event);
	}
	
	/**
	 * Reconciles each VDU by its status. NEW, FAILED and OFFLINE VDUs are instantiated,
	 * TERMINATING ones are shut down, and any other status is left alone. The event type only
	 * changes the log banner. A failure sets success to false and the loop continues, except when
	 * a COMPLETED instantiation has no virtual machine id, which returns false at once.
	 */
	private boolean scaleImpl(VnfLifecycleEvent event) throws Exception {
		VnfRecord vnfRecord = event.getVnfRecord();
		
		log4j.info("-------------------------------------------");
		log4j.info(((event.getEventType() == LifecycleEventType.SCALE_OUT) ? "Scale Out VNF: " : "Scale In VNF: ") +
					vnfRecord.getName());
		log4j.info("               " + vnfRecord.getUuid());
		log4j.info("-------------------------------------------");
		
		String descriptorId = vnfRecord.getDescriptorId();
		IVnfdManager vnfdManager = Factory.getInstance(IVnfdManager.class);
		VnfDescriptor vnfDescriptor = vnfdManager.get(descriptorId);
		
		List<VduRecord> vduList = vnfRecord.getVduRecords();
		IVduLifecycleBroker vduBroker = Factory.getInstance(IVduLifecycleBroker.class, vnfDescriptor.getVendor());
		
		boolean success = true;
		if (vduList != null) {
			for (VduRecord vduRecord : vduList) {
				VduStatus status = vduRecord.getStatus();
				switch (status) {
				case NEW:
				case FAILED:
				case OFFLINE:
					if (vduBroker != null) {
						String params = String.format("%s|%s", vduRecord.getName(), event.getVim().getUrl());
						Jobs.log(event.getJobId(), 2, "com.obviro.nfv.vnfm", 50, params, null);
						
						VduLifecycleEvent vduEvent = VduLifecycleEvent.from(event, vduRecord);

						JobState state = vduBroker.instantiate(vduEvent);
						switch (state) {
						case RUNNING:
							params = String.format("%s|%s", vduRecord.getName(), event.getVim().getUrl());
							Jobs.log(event.getJobId(), 3, "com.obviro.nfv.vnfm", 53, params, null);

							vduRecord = vduRecord.toBuilder()
								.status(VduStatus.INSTANTIATING)
								.build();
							break;

						case COMPLETED:
							if (vduRecord.getVirtualMachineId() != null) {
								vduRecord = vduRecord.toBuilder()
									.status(VduStatus.NORMAL)
									.build();
							}
							else {
								log4j.warn("-----> No virtual-machine-id present in vdu record...  "+
										   "Failed to instantiate virtual machine for vdu...\n"+
										   vduRecord.toString());
							
								vduRecord = vduRecord.toBuilder()
									.status(VduStatus.FAILED)
									.build();
							
								vnfRecord = vnfRecord.toBuilder()
									.status(VnfStatus.FAILED)
									.build();
								return false;
							}
							break;
							
						// Unlike instantiate, an instantiation failure here does not end the
						// scale, and the remaining VDUs are still processed.
						case SKIPPED:
						case ERROR:
							log4j.info("-----> Failed to instantiate virtual machine for vdu: " +
										vduRecord.getName());
						
							vnfRecord = vnfRecord.toBuilder()
								.status(VnfStatus.FAILED)
								.build();

							vduRecord = vduRecord.toBuilder()
								.status(VduStatus.FAILED)
								.build();
							success = false;
							break;
						}
					}
					// Without this break, the NEW, FAILED and OFFLINE branch would fall into the
					// TERMINATING branch and also shut the VDU down.
					break;

				case TERMINATING:	
					if (vduBroker != null) {
						String params = String.format("%s|%s", vduRecord.getName(), event.getVim().getUrl());
						Jobs.log(event.getJobId(), 2, "com.obviro.nfv.vnfm", 51, params, null);
						
						VduLifecycleEvent vduEvent = VduLifecycleEvent.from(event, vduRecord);
						// The base VduLifecycleBroker answers QUEUED, which has no case below, so
						// such a VDU stays TERMINATING and still counts as success.
						JobState state = vduBroker.shutdown(vduEvent);
						
						switch (state) {
						case RUNNING:
							params = String.format("%s|%s", vduRecord.getName(), event.getVim().getUrl());
							Jobs.log(event.getJobId(), 3, "com.obviro.nfv.vnfm", 52, params, null);
							break;

						case COMPLETED:
							vduRecord = vduRecord.toBuilder()
								.status(VduStatus.OFFLINE)
								.virtualMachineId(null)
								.serviceOid(null)
								.ipAddress(null)
								.build();
							break;
							
						// Only ERROR counts as a shutdown failure; CANCELED or TIMEOUT from
						// shutdown have no case and leave success unchanged.
						case ERROR:
							log4j.warn("Failed to terminate vdu:\n " + vduRecord.toString());
							success = false;
							break;
						}
					}
					break;
				}
			}
		}
		return success;
	}

	@Override
	public boolean configure(VnfLifecycleEvent event) throws Exception {
		return true;
	}

	@Override
	public String getVnfmId() {
		return VNFM_ID;
	}
}
