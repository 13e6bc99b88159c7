package com.obviro.nfv.task.vnf;

import com.obviro.nfv.record.inventory.VnfRecordBean;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.VnfStatus;

/**
 * Offline VNFs get no user data for scale out. The status check relies on the oid and repo that
 * the base class provides.
 */
public class VnfScaleOutRunner extends VnfBaseRunner {
	
	@Override
	public void initialize(ITask57 task) throws Exception {
		initialize(task, LifecycleEventType.SCALE_OUT);
		
		// If the VNF is offline, we set the user data to null
		// since this data isn't needed.
		if (((VnfRecordBean)repo.get(oid)).getStatus().equals(VnfStatus.OFFLINE)) {
			task.setUserData(null);
		}
	}

}
