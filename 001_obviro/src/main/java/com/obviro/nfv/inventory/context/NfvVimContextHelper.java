/*
 * Builds a Hibernate criterion for an NFV-VimCapacity context. getJoinSQL receives the
 * nfv_nfvi_capacity table, vim_oid as source column, id as join column and the first context item,
 * and its SQL becomes a raw sqlRestriction.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvVimContextHelper extends NfvDefaultContextHelper   {


	@Override
	public Criterion getContextCriterion() {
		// The entity type must be non-null, because equals is called on it. Missing context, no
		// items or another type returns null.
		if ((dataContext != null) && (dataContext.getContextItems().size() > 0 )) {			 
			if(dataContext.getEntityType().equals("NFV-VimCapacity")){	    		
		    		String joinTableName = "nfv_nfvi_capacity";
		    		String sourceColumnName = "vim_oid";
		    		String joinColumnName = "id";
		    		// Only the first item is used, and it must be a String or the cast throws
		    		// ClassCastException.
		    		String contextId = (String)dataContext.getContextItems().get(0);
		    		String contextCriteria = this.getJoinSQL(joinTableName, sourceColumnName, joinColumnName, contextId);
		    		Criterion criteria = Restrictions.sqlRestriction(contextCriteria);
		    		return criteria;
	    		}
  	   }
		return null;
	}



	@Override
	public String[] getSupportedContextEntityTypes() {
		String[] contexts = {"NFV-VimCapacity"};
		return contexts;
	}

}
