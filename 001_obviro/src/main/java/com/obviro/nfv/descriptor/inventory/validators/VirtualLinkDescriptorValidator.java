/*
 * Prepares a VNF-internal virtual link and the component connection points that reference it. The
 * link gets a uuid if missing and its key computed. Each referencing point then gets a uuid if
 * missing, the link's name, the link itself and the owning VNF descriptor's id, before its own
 * validator runs. New and update differ only in which validator method is called.
 */
package com.obviro.nfv.descriptor.inventory.validators;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.Inject;
import com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean;
import com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean;
import com.obviro.nfv.domain.model.IBeanValidator;

import java.util.Set;

public class VirtualLinkDescriptorValidator implements
		IBeanValidator<VnfLinkDescriptorBean> {
	private String jobId;

	public VirtualLinkDescriptorValidator() {
	}

	@Inject
	public VirtualLinkDescriptorValidator(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public void setJobId(String jobId){
		this.jobId = jobId;
	}

	@Override
	public boolean validateNew(VnfLinkDescriptorBean bean)throws Exception {
		matriculateIntegrity(bean, true);
		return true;
	}

	@Override
	public boolean validateUpdate(VnfLinkDescriptorBean bean)throws Exception {
		matriculateIntegrity(bean, false);
		return true;
	}
	
	private void matriculateIntegrity(final VnfLinkDescriptorBean bean, boolean isNew) throws Exception {
		String linkRef = bean.getUuid();
		if(linkRef == null) {
			bean.assignUuid();
		    linkRef = bean.getUuid();
		}
		
		bean.calculateUniqueKey();	//Build the key for the top level (virtual link)
		
		//validate children
		Set<VnfcConnectionPointBean> connectionBeans = bean.getConnectionReferences();
		if(connectionBeans != null) {
			// The validator is looked up once by point class and job id. If it is null, points are
			// still linked but not validated.
			IBeanValidator<VnfcConnectionPointBean> validator = (IBeanValidator<VnfcConnectionPointBean>)
					Factory.getInstance(IBeanValidator.class, new Object[]{VnfcConnectionPointBean.class, jobId});
			for(VnfcConnectionPointBean connection : connectionBeans) {
				if(connection.getUuid() == null) {
					connection.assignUuid();
				}
				connection.setVirtualLinkName(bean.getName());
				connection.setVirtualLink(bean);
				// The link's VNF descriptor must be set whenever it has connection references,
				// because its id is read for each point.
				connection.setVnfId(bean.getVnfd().id());
				if(validator != null) {
					boolean z = isNew? validator.validateNew(connection): 
						validator.validateUpdate(connection);
				}
			}
		}
		
	}	
}
