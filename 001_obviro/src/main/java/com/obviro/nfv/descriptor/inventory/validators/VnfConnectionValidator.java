/*
 * Prepares a VNF component and its connection points. The component gets a uuid if missing and its
 * key computed. Each connection point then gets a uuid if missing and is linked to the component's
 * VNF id and to the component's own id. New and update run the same steps.
 */
package com.obviro.nfv.descriptor.inventory.validators;

import com.obviro.common.binder.Inject;
import com.obviro.nfv.descriptor.inventory.VnfcBean;
import com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean;
import com.obviro.nfv.domain.model.IBeanValidator;

import java.util.Set;

public class VnfConnectionValidator implements
		IBeanValidator<VnfcBean> {
	private String jobId;

	public VnfConnectionValidator() {
	}

	@Inject
	public VnfConnectionValidator(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public void setJobId(String jobId){
		this.jobId = jobId;
	}

	@Override
	public boolean validateNew(VnfcBean bean) throws Exception {
		matriculateIntegrity(bean, true);
		return true;
	}

	@Override
	public boolean validateUpdate(VnfcBean bean) throws Exception {
		matriculateIntegrity(bean, false);
		return true;
	}

	private void matriculateIntegrity(final VnfcBean bean, boolean isNew) throws Exception {
		String uuid = bean.getUuid();
		if(uuid == null) {
			bean.assignUuid();
		}
		bean.calculateUniqueKey();	//Build the key for the top level (VNFC)
		
		Set<VnfcConnectionPointBean> connectionPoints = bean.getConnectionPoints();
		// getConnectionPoints() is iterated without a null check, so a component must carry a set,
		// possibly empty, before this is called. With an empty set, only the component itself is
		// prepared.
		for(VnfcConnectionPointBean cp : connectionPoints) {
			if(cp.getUuid() == null) {
				cp.assignUuid();
			}
			cp.setVnfId(bean.getVnfId());
			cp.setVnfcId(bean.id());
		}
	}
}
