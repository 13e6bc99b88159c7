/*
 * Restricts rows to those whose vnfId property equals the first context item, bound as a
 * parameter, only for NFV-VnfRecord contexts; a missing context, no items or another type yields
 * null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvVdurContextHelper extends NfvDefaultContextHelper{

	@Override
	public Criterion getContextCriterion() {
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0 && this.dataContext.getEntityType().equals("NFV-VnfRecord")){
			return Restrictions.eq("vnfId", this.dataContext.getContextItems().get(0));
		}		
		return null;
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return new String[]{"NFV-VnfRecord"};
	}
}
