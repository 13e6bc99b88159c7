/*
 * Prepares a VDU and its children. The VDU gets a uuid if missing and its key computed. Each VNF
 * component is tied to the VDU and to the VDU's VNF descriptor before being validated, and each
 * data value is passed to its own validator. validateNew and validateUpdate share
 * matriculateIntegrity, where isNew only picks the child validator method.
 */
package com.obviro.nfv.descriptor.inventory.validators;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.Inject;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.descriptor.inventory.VduBean;
import com.obviro.nfv.descriptor.inventory.VnfcBean;
import com.obviro.nfv.domain.model.IBeanValidator;

import java.util.Set;

public class VduValidator implements
		IBeanValidator<VduBean> {
	private String jobId;
	public VduValidator() {
	}

	@Inject
	public VduValidator(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public void setJobId(String jobId){
		this.jobId = jobId;
	}

	@Override
	public boolean validateNew(VduBean bean) throws Exception{
		matriculateIntegrity(bean, true);
		return true;
	}

	@Override
	public boolean validateUpdate(VduBean bean) throws Exception{
		matriculateIntegrity(bean, false);
		return true;
	}

	
	private void matriculateIntegrity(final VduBean bean, boolean isNew) throws Exception {
		String vduId = bean.getUuid();
		if(vduId == null) {
			bean.assignUuid();
			vduId = bean.getUuid();
		}
		
		bean.calculateUniqueKey();	//Build the key for the top level (VDU)
		
		//validate children
		Set<VnfcBean> connectionBeans = bean.getVnfComponents();
		if(connectionBeans != null) {
			// The component validator is fetched once per call and reused for every component in
			// the set.
			IBeanValidator<VnfcBean> validator = (IBeanValidator<VnfcBean>)
					Factory.getInstance(IBeanValidator.class, new Object[]{VnfcBean.class, jobId});
			for(VnfcBean connection : connectionBeans) {
				// A component gets assignUuid only when it has no uuid yet, on both new and
				// update.
				if(connection.getUuid() == null) {
					connection.assignUuid();
				}
				// bean.getVnfd() is dereferenced for each component, so a VDU with components must
				// have its VNF descriptor set before this runs.
				connection.setVnfId(bean.getVnfd().id());
				connection.setVduId(bean.id());
				// Both parent ids are set before validation, so the component validator sees a
				// fully linked component.
				if(validator != null) {
					boolean z = isNew? validator.validateNew(connection): 
						validator.validateUpdate(connection);
				}
			}
		}
		
		Set<DataValueBean> dataValueBeans = bean.getDataValues();
		if(dataValueBeans != null) {
			IBeanValidator<DataValueBean> validator = (IBeanValidator<DataValueBean>)
					Factory.getInstance(IBeanValidator.class, new Object[]{DataValueBean.class, jobId});
			for(DataValueBean dv : dataValueBeans) {
				if(validator != null) {
					boolean z = isNew? validator.validateNew(dv): 
						validator.validateUpdate(dv);
				}
			}
		}
		
	}	

}
