/*
 * Restricts a query for an NFV-Vnfc context with a plain property match: vnfcId equals the first
 * context item, with no join SQL.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvVnfConnecionPointContextHelper extends NfvDefaultContextHelper    {

	private static final long serialVersionUID = 1L;

	@Override
	public Criterion getContextCriterion() {
		if ((dataContext != null) && (dataContext.getContextItems().size() > 0 )) {			 
			// The item is passed as is, without the String cast the join-based branches use.
			if(dataContext.getEntityType().equals("NFV-Vnfc")){
    		return Restrictions.eq("vnfcId", dataContext.getContextItems().get(0));
  	   }
	}
		return null;
	}
	
	public String[] getSupportedContextEntityTypes() {
		String[] contexts = {"NFV-Vnfc"};
	   return contexts;
	}


}
