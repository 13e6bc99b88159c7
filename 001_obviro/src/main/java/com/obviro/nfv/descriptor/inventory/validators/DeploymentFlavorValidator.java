/*
 * Prepares a VNF deployment flavor and its children for storage. The flavor gets a uuid if it
 * lacks one. Each constraint is run through the constraint validator from the Factory and linked
 * to the flavor's oid. Each VDU requirement gets a uuid if missing and the flavor's id before it
 * is validated. The flavor's unique key is computed last, and validateUpdate takes the same path.
 */
package com.obviro.nfv.descriptor.inventory.validators;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.Inject;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.descriptor.inventory.VduFlavorBean;
import com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.domain.model.ICommonBean;

import java.util.Set;

public class DeploymentFlavorValidator implements
		IBeanValidator<VnfDeploymentFlavorBean> {
	private String jobId;
	
	public DeploymentFlavorValidator() {
	}

	@Inject
	public DeploymentFlavorValidator(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public void setJobId(String jobId){
		this.jobId = jobId;
	}

	@Override
	public boolean validateNew(VnfDeploymentFlavorBean bean) throws Exception {
		String flavorId = bean.getUuid();
		if(flavorId == null) {
			bean.assignUuid();
			flavorId = bean.getUuid();
		}
		

		Set<ConstraintBean> constraints = bean.getConstraints();
		if(constraints != null) {
			// Validators are looked up by bean class plus job id. When the Factory returns null,
			// children are still linked but not validated.
			IBeanValidator<ConstraintBean> validator = (IBeanValidator<ConstraintBean>)
					Factory.getInstance(IBeanValidator.class, new Object[]{ConstraintBean.class, jobId});
			for(ConstraintBean c : constraints) {
				if(validator != null) {
					validator.validateNew(c);
				}
				// Constraints point at the flavor's oid, while VDU requirements below take
				// bean.id(); both come from the same flavor.
				c.setParentId(bean.getOid());
			}
		}

		Set<VduFlavorBean> vduFlavors = bean.getVDURequirements();
		if(vduFlavors != null) {
			IBeanValidator<ICommonBean> validator = (IBeanValidator<ICommonBean>)
					Factory.getInstance(IBeanValidator.class, new Object[]{VduFlavorBean.class, jobId});
			for(VduFlavorBean vduFlavor : vduFlavors) {
				if(vduFlavor.getUuid() == null) {
					vduFlavor.assignUuid();
				}
				vduFlavor.setFlavorId(bean.id());
				if(validator != null) {
					validator.validateNew(vduFlavor);
				}
			}
		}
		// Unlike the NSD and VDU validators, which key the top level first, this flavor's key is
		// computed after its children are handled.
		bean.calculateUniqueKey();
		return true;
	}

	@Override
	public boolean validateUpdate(VnfDeploymentFlavorBean bean) throws Exception {
		
		return validateNew(bean);
	}

}
