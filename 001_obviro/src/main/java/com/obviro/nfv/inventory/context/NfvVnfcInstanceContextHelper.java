/*
 * Restricts a query for an NFV-VduRecord context with a property match: vduId equals the first
 * context item. Other cases give null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvVnfcInstanceContextHelper extends NfvDefaultContextHelper  {


	
	@Override
	public Criterion getContextCriterion() {
		// Null context or an empty item list skips straight to null.
		if ((dataContext != null) && (dataContext.getContextItems().size() > 0 )) {			 
			if(dataContext.getEntityType().equals("NFV-VduRecord")){
    		return Restrictions.eq("vduId", dataContext.getContextItems().get(0));
  	   }
	}
		return null;
	}
	
	public String[] getSupportedContextEntityTypes() {
		String[] contexts = {"NFV-VduRecord"};
	   return contexts;
	}


}
