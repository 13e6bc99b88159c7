/*
 * Builds a Hibernate criterion for an NFV-NetworkServiceRecord context. The first context item,
 * the nfv_nsr_virtual_links table and its link_id and network_service_id columns go to getJoinSQL,
 * and the SQL it returns becomes a raw sqlRestriction.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvVlrContextHelper extends NfvDefaultContextHelper   {


	
	@Override
	public Criterion getContextCriterion() {
		// A null context, empty items or another entity type give null rather than a criterion.
		if ((dataContext != null) && (dataContext.getContextItems().size() > 0 )) {			 
			if(dataContext.getEntityType().equals("NFV-NetworkServiceRecord")){   		
		    		String joinTableName = "nfv_nsr_virtual_links";
		    		String sourceColumnName = "link_id";
		    		String joinColumnName = "network_service_id";
		    		String contextId = (String)dataContext.getContextItems().get(0);
		    		String contextCriteria = this.getJoinSQL(joinTableName, sourceColumnName, joinColumnName, contextId);
		    		Criterion criteria = Restrictions.sqlRestriction(contextCriteria);
		    		return criteria;
	    	   }
  	   }
		return null;
	}
	
	public String[] getSupportedContextEntityTypes() {
		String[] contexts = {"NFV-NetworkServiceRecord"};
	   return contexts;
	}

}
