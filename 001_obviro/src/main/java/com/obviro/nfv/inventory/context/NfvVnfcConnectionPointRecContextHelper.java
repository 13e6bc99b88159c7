/*
 * Restricts a query for two parent kinds. An NFV-VnfcInstance context gives a simple vnfcId
 * property match on the first context item. An NFV-VnfVirtualLink context goes through getJoinSQL
 * on nfv_vnf_link_connections, with connection_point_id as source and virtual_link_id as join
 * column, wrapped as raw SQL. Anything else yields null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvVnfcConnectionPointRecContextHelper extends NfvDefaultContextHelper  {



	@Override
	public Criterion getContextCriterion() {
		if ((dataContext != null) && (dataContext.getContextItems().size() > 0 )) {			 
			if(dataContext.getEntityType().equals("NFV-VnfcInstance")){
    		// Compared uncast, unlike the join branch, which casts the item to String.
    		return Restrictions.eq("vnfcId", dataContext.getContextItems().get(0));
  	   }
    else if(dataContext.getEntityType().equals("NFV-VnfVirtualLink")){   		
		    		String joinTableName = "nfv_vnf_link_connections";
		    		String sourceColumnName = "connection_point_id";
		    		String joinColumnName = "virtual_link_id";
		    		String contextId = (String)dataContext.getContextItems().get(0);
		    		String contextCriteria = this.getJoinSQL(joinTableName, sourceColumnName, joinColumnName, contextId);
		    		Criterion criteria = Restrictions.sqlRestriction(contextCriteria);
		    		return criteria;
	   			}
	  }
		return null;
	}
	
	public String[] getSupportedContextEntityTypes() {
		// Holds the same two types the branches test.
		String[] contexts = {"NFV-VnfVirtualLink", "NFV-VnfcInstance"};
	   return contexts;
	}

}
