/*
 * Handles beans with no children. Both validateNew and validateUpdate give the bean a uuid when it
 * has none, then compute its unique key and return true.
 */
package com.obviro.nfv.descriptor.inventory.validators;

import com.obviro.common.binder.Inject;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.domain.model.ICommonBean;

public class LeafBeanValidator implements
		IBeanValidator<ICommonBean> {
	private String jobId;

	public LeafBeanValidator() {
	}

	@Inject
	public LeafBeanValidator(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public void setJobId(String jobId){
		this.jobId = jobId;
	}

	@Override
	public boolean validateNew(ICommonBean bean) throws Exception {
		
		String uuid = bean.getUuid();
		if(uuid == null) {
			bean.assignUuid();
		}
		bean.calculateUniqueKey();
		return true;
	}

	@Override
	public boolean validateUpdate(ICommonBean bean) throws Exception {
		String uuid = bean.getUuid();
		if(uuid == null) {
			bean.assignUuid();
		}
		bean.calculateUniqueKey();
		return true;
	}

}
