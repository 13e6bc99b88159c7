/*
 * Builds a Hibernate criterion for an NFV-VIM context. The nfv_nfvi_vim_image table, its id source
 * column, its vim_id join column and the first context item are passed to the inherited
 * getJoinSQL. The returned SQL is used verbatim as a sqlRestriction.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvVimImageContextHelper extends NfvDefaultContextHelper    {

	private static final long serialVersionUID = 1L;


	@Override
	public Criterion getContextCriterion() {
		// With no context or an empty item list no criterion is built. The entity type must be
		// non-null since equals is called on it.
		if ((dataContext != null) && (dataContext.getContextItems().size() > 0 )) {			 
			if(dataContext.getEntityType().equals("NFV-VIM")){   		
		    		String joinTableName = "nfv_nfvi_vim_image";
		    		String sourceColumnName = "id";
		    		String joinColumnName = "vim_id";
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
