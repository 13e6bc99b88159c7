/*
 * Prepares a network service virtual link by giving it a uuid when it has none and computing its
 * unique key. validateNew and validateUpdate do this through matriculateIntegrity, and neither the
 * isNew flag nor jobId changes what happens.
 */
package com.obviro.nfv.descriptor.inventory.validators;

import com.obviro.common.binder.Inject;
import com.obviro.nfv.descriptor.inventory.VldBean;
import com.obviro.nfv.domain.model.IBeanValidator;

public class VldValidator implements
		IBeanValidator<VldBean> {
	private String jobId;

	public VldValidator() {
	}

	@Inject
	public VldValidator(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public void setJobId(String jobId){
		this.jobId = jobId;
	}

	@Override
	public boolean validateNew(VldBean bean)throws Exception {
		matriculateIntegrity(bean, true);
		return true;
	}

	@Override
	public boolean validateUpdate(VldBean bean)throws Exception {
		matriculateIntegrity(bean, false);
		return true;
	}
	
	private void matriculateIntegrity(final VldBean bean, boolean isNew) throws Exception {
		String linkRef = bean.getUuid();
		if(linkRef == null) {
			bean.assignUuid();
		    linkRef = bean.getUuid();
		}
		
		// The key is computed after the uuid step on both new and updated links.
		bean.calculateUniqueKey();	//Build the key for the top level
	}	
}
