/*
 * Prepares a physical network function descriptor for storage. It gets a uuid if missing and its
 * top-level key. Then each connection point is linked to it and run through the connection point
 * validator, and each data value is run through the data value validator. validateNew and
 * validateUpdate share matriculateIntegrity, with isNew choosing which method the child validators
 * receive.
 */
package com.obviro.nfv.descriptor.inventory.validators;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.Inject;
import com.obviro.nfv.descriptor.inventory.ConnectionPointBean;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.descriptor.inventory.PnfdBean;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.rest.nfv.api.descriptor.ObjectType;

import java.util.Set;

public class PnfdValidator implements
		IBeanValidator<PnfdBean> {
	private String jobId;

	public PnfdValidator() {
	}

	@Inject
	public PnfdValidator(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public void setJobId(String jobId){
		this.jobId = jobId;
	}

	@Override
	public boolean validateNew(PnfdBean bean) throws Exception{
		matriculateIntegrity(bean, true);
		return true;
	}

	@Override
	public boolean validateUpdate(PnfdBean bean) throws Exception{
		matriculateIntegrity(bean, false);
		return true;
	}

	
	private void matriculateIntegrity(final PnfdBean bean, boolean isNew) throws Exception {
		String vnfId = bean.getUuid();
		if(vnfId == null) {
			bean.assignUuid();
			vnfId = bean.getUuid();
		}
		
		bean.calculateUniqueKey();	//Build the key for the top level (PNF)
		
		Set<ConnectionPointBean> connectionBeans = bean.getConnectionPoints();
		if(connectionBeans != null) {
			// Child validators come from the Factory by bean class and job id. A null validator
			// means that kind of child is linked but not validated.
			IBeanValidator<ConnectionPointBean> validator = (IBeanValidator<ConnectionPointBean>)
					Factory.getInstance(IBeanValidator.class, new Object[]{ConnectionPointBean.class, jobId});
			for(ConnectionPointBean connection : connectionBeans) {
				// Connection points gain a uuid only on new beans that lack one. On update, a
				// point without a uuid is passed on without one.
				if(isNew && connection.getUuid() == null) {
					connection.assignUuid();
				}
				connection.setParentId(bean.id());
				// Parent type PNF marks these points apart from those the NSD path tags
				// NETWORK_SERVICE. Unlike that path, no unique key is computed for the point here.
				connection.setParentType(ObjectType.PNF);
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
