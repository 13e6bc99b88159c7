/*
 * Prepares, validates and runs a VNF migration task. initialize loads the VNF record and its VIM
 * into the vnf and vim fields. It then shows the current VDU-to-host assignments as a read-only
 * set and limits the mandatory target-node attribute to the hosts the VIM reports. validate uses
 * the cached vnf, loading it when it is still null, and rejects a target host that every placed
 * VDU already runs on. execute locks the record, runs the lifecycle event built from the task's
 * user data, and unlocks the record on both normal return and exception.
 */
package com.obviro.nfv.task.vnf;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.IInvObjectMutator57;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.runtime.OWSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;

public class VnfMigrateRunner extends VnfBaseRunner {

	/**
	 * User-data attribute key for the read-only list of VDU assignments.
	 */
	private static final String TASK_ATTR_ASSIGNMENTS =
		"TASKDEF-1461352634317_Vdu-Assignments";

	/**
	 * User-data attribute key for the host chosen as the migration destination.
	 */
	private static final String TARGET_NODE =
		"TASKDEF-1461352634317_Target-Node";
	
	/**
	 * Set by initialize and reused by validate, which loads the record itself when this is still
	 * null.
	 */
	private VnfRecord vnf;
		
	private VIM vim;
	
	@Override
	public void initialize(ITask57 task) throws Exception {
		initialize(task.getTargetOID(), LifecycleEventType.MIGRATE);		
		
		try {
		
			// Present the list of VDUs and their current hosts to the
			// user so they know which VDU is assigned to which host.
			// The list is shown in a read-only field.
			String oid = task.getTargetOID();
			
			IVnfRecordManager vnfMgr = Factory.getInstance(IVnfRecordManager.class);
			vnf = vnfMgr.getVnfRecord(oid);
			
			List<? extends VduRecord> vduList = vnf.getVduRecords();
			
			List<String> items = Lists.newArrayList();
			
			for (VduRecord vdu : vduList) {
				// The host comes first so the sort below groups entries by host; e.g. VDU web on
				// h2 and VDU db on h1 give "h1: db", then "h2: web".
				items.add(String.format("%s: %s", vdu.getHostname(), vdu.getName()));
			}
			
			Collections.sort(items);
			
			OWSet<String> assignments = new OWSet<String>(String.class, items);
			
			IInvObject54 invObj = (IInvObject54)task.getUserData();
			invObj.storeProperty(TASK_ATTR_ASSIGNMENTS, assignments);
			
			IInvObjectMutator57 userData = (IInvObjectMutator57)invObj;
			
			// Set the valid values on the hosts.
			String vimOid = vnf.getVimId();
			IVimInstanceManager vimMgr = Factory.getInstance(IVimInstanceManager.class);
			vim = vimMgr.get(vimOid);
			
			IVimResourceManager vimResourceMgr = Factory.getInstance(IVimResourceManager.class, vim);
			List<String> hostnames = vimResourceMgr.getHosts(vim);
				
			// Only hosts the VIM reports may be chosen, and duplicate host names collapse in the
			// set.
			userData.getAttribute(TARGET_NODE)
					.setValidValues(Sets.newHashSet(hostnames));
			
			userData.getAttribute(TASK_ATTR_ASSIGNMENTS)
					.setAttributeProperty(OWBCDTAttrProp.NOT_WRITEABLE, true);
			
			userData.getAttribute(TARGET_NODE)
					.setAttributeProperty(OWBCDTAttrProp.MANDATORY, true);			
			
		} catch (Exception e) {
		}
		
	}
	

	
	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom)
			throws Exception {
		// The lock is taken under the event type's name; if it is not granted, no event runs, and
		// the in-progress error is logged before 6 is returned.
		if (repo.lockRecordForOperation(oid, eventType.toString())) {
			try {

				VnfLifecycleEvent event = vlm.getLifecycleEvent(oid, eventType,
						(IInvObject70) task.getUserData());

				event.setJobId(jobId);

				EntityResponse response = vlm.executeLifecycleEvent(event);

				repo.unlockRecordForOperation(oid);

				// Returns 0 when the lifecycle manager reports success and 6 otherwise; the record
				// is already unlocked at this point.
				return (response.isSuccess()) ? 0 : 6;

			} catch (Exception e) {
				repo.unlockRecordForOperation(oid);
				throw e;
			}

		} else {
			logInProgressError(jobId);
			return 6;
		}
		
	}


	@Override
	public IOWBCDTValidationError validate(ITask57 task) throws Exception {
		
		String oid = task.getTargetOID();
		
		IInvObject54 userData = (IInvObject54)task.getUserData();
		
		IOWBCDTValidationError error = userData.validate();
		
		// Loads the record here when initialize did not set vnf, so the host check below still has
		// VDUs to test.
		if (vnf == null && oid != null) {
			
			IVnfRecordManager vnfMgr = Factory.getInstance(IVnfRecordManager.class);
			vnf = vnfMgr.getVnfRecord(oid);
			
			String vimOid = vnf.getVimId();
			
			IVimInstanceManager vimMgr = Factory.getInstance(IVimInstanceManager.class);
			vim = vimMgr.get(vimOid);
			
		}
		
		if (vnf != null) {
			
			String hostId = (String)userData.readProperty(TARGET_NODE);
			
			List<? extends VduRecord> vduList = vnf.getVduRecords();
			
			boolean needsMigration = false;
			
			// VDUs with no hostname never count; e.g. VDUs on h1 and h1 with target h1 leave
			// needsMigration false, while one VDU on h2 sets it true.
			for (VduRecord vdu : vduList) {
				String currentHost = vdu.getHostname();
				if (currentHost != null && !currentHost.equals(hostId)) {
					needsMigration = true;
				}
			}
			
			if (!needsMigration) {
				// The cast requires userData.validate to have returned this concrete type; the
				// added error takes the VNF name and the chosen host as its arguments.
				OWBCDTObjectValidationError validationError =
					(OWBCDTObjectValidationError)error;
				
				validationError.addValidationError("com.obviro.nfv.message", 243,
						3, new String[] {vnf.getName(), hostId});
			}
			
		}
		
		return error;
	}

}
