/*
 * Runs the CONFIGURE lifecycle event on a VNF. initialize copies the VDU list property from the
 * task's existing user data onto freshly fetched event data, swaps that in, then marks the
 * attribute hidden. execute attaches the current VNF record to the event and runs it under the
 * operation lock. Unlike the base class, it does not call isValidOperation first.
 */
package com.obviro.nfv.task.vnf;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.IInvObjectMutator57;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.runtime.OWSet;

public class VnfConfigureRunner extends VnfBaseRunner {
	
	@SuppressWarnings("unchecked")
	@Override
	public void initialize(ITask57 task) throws Exception {
		initialize(task.getTargetOID(),LifecycleEventType.CONFIGURE);
		
		// The task must already carry user data here, because the VDU list is read from it before
		// any replacement.
		IInvObject70 taskData = (IInvObject70) task.getUserData();
	
		OWSet<String> vduList = (OWSet<String>)taskData.readProperty("TASKDEF-1461711417135_VDU-List");
		if (this.oid != null) {
			VnfLifecycleEvent event = vlm.getLifecycleEvent(this.oid, LifecycleEventType.CONFIGURE);
			IInvObject70 userData = event.getEventData();
			// When the event yields no data the original user data is kept, and the hidden flag
			// below is set on it instead.
			if (userData != null) {
				// Store required data to be retained to the new data object
				userData.storeProperty("TASKDEF-1461711417135_VDU-List", vduList);
				task.setUserData(userData);
			}
		}
		// Works on whichever object is now the user data, so that object must also implement
		// IInvObjectMutator57 and carry the VDU list attribute.
		IInvObjectMutator57 mutable = (IInvObjectMutator57)task.getUserData();
		mutable.getAttribute("TASKDEF-1461711417135_VDU-List").setAttributeProperty(OWBCDTAttrProp.HIDDEN,true);
		
	}
	
	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
		IVnfRecordManager vnfRecordManager = (IVnfRecordManager)Factory.getInstance(IVnfRecordManager.class);
		if (repo.lockRecordForOperation(oid , eventType.toString())) {
			try {
				VnfLifecycleEvent event = vlm.getLifecycleEvent(oid, eventType,(IInvObject70) task.getUserData());
				event.setJobId(jobId);
				// The freshly loaded record is set on the event before execution, overriding
				// whatever the event was built with.
				event.setVnfRecord(vnfRecordManager.getVnfRecord(oid));
				EntityResponse response = vlm.executeLifecycleEvent(event);
				repo.unlockRecordForOperation(oid);
				return response.isSuccess() ? 0 : 6;
			}
			catch (Exception e) {
				repo.unlockRecordForOperation(oid);
				throw e;
			}	
		}
		logInProgressError(jobId);
		return 6;
	}
}
