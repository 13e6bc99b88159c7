/*
 * Restricts rows to those whose networkDescriptorId property equals the first context item, and
 * only for NFV-NetworkServiceDescriptor contexts; otherwise returns null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvNSFlavorContextHelper extends NfvDefaultContextHelper{

	private static final long serialVersionUID = 1L;
	
	@Override
	public Criterion getContextCriterion() {
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0 && this.dataContext.getEntityType().equals("NFV-NetworkServiceDescriptor")){
			// A property equality lets Hibernate bind the value as a parameter, so no escaping or
			// String cast is needed here.
			return Restrictions.eq("networkDescriptorId", this.dataContext.getContextItems().get(0));
		}		
		return null;
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return new String[]{"NFV-NetworkServiceDescriptor"};
	}
}
