/*
 * Builds a Hibernate criterion for an NFV-VIM context through the nfv_vim_controller table. Here
 * id is the source column and vim_oid the join column, so the id side is on the source column
 * rather than the join column. The first context item is the id given to getJoinSQL.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvVimControllerContextHelper extends NfvDefaultContextHelper    {


	
	@Override
	public Criterion getContextCriterion() {
		// Returns null when there is no context, no items or a different entity type.
		if ((dataContext != null) && (dataContext.getContextItems().size() > 0 )) {			 
			if(dataContext.getEntityType().equals("NFV-VIM")){
	    		
		    		String joinTableName = "nfv_vim_controller";
		    		String sourceColumnName = "id";
		    		String joinColumnName = "vim_oid";
		    		// Only the first item counts, and it must be a String or the cast throws
		    		// ClassCastException.
		    		String contextId = (String)dataContext.getContextItems().get(0);
		    		String contextCriteria = this.getJoinSQL(joinTableName, sourceColumnName, joinColumnName, contextId);
		    		Criterion criteria = Restrictions.sqlRestriction(contextCriteria);
		    		return criteria;
	    		}
	  }
		return null;
	}
	
	public String[] getSupportedContextEntityTypes() {
		String[] contexts = {"NFV-VIM"};
	   return contexts;
	}
}
