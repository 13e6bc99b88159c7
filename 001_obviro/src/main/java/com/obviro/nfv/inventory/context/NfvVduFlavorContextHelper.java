/*
 * Restricts rows to those whose flavorId property equals the first context item, only when the
 * context type is NFV-VnfDeploymentFlavor; otherwise returns null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvVduFlavorContextHelper extends NfvDefaultContextHelper{

	private static final long serialVersionUID = 1L;
	
	@Override
	public Criterion getContextCriterion() {
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0 && this.dataContext.getEntityType().equals("NFV-VnfDeploymentFlavor")){
			// Property equality binds the item as a parameter, so no escaping or cast applies.
			return Restrictions.eq("flavorId", this.dataContext.getContextItems().get(0));
		}		
		return null;
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return new String[]{"NFV-VnfDeploymentFlavor"};
	}
}
