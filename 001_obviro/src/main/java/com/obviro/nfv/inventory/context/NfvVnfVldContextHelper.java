/*
 * Builds a Hibernate criterion for an NFV-VnfDescriptor context. getJoinSQL gets the nfv_vnf_vld
 * table, id as source column, vnfd as join column and the first context item, and the SQL it
 * returns is wrapped with Restrictions.sqlRestriction.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvVnfVldContextHelper extends NfvDefaultContextHelper  {

	private static final long serialVersionUID = 1L;

	@Override
	public Criterion getContextCriterion() {
		if ((dataContext != null) && (dataContext.getContextItems().size() > 0 )) {			 
			if((dataContext.getEntityType().equals("NFV-VnfDescriptor")) && (dataContext.getEntityType().equals("NFV-VnfDescriptor"))){   		
		    		String joinTableName = "nfv_vnf_vld";
		    		String sourceColumnName = "id";
		    		String joinColumnName = "vnfd";
		    		// Only the first item is read, and it must be a String or the cast throws
		    		// ClassCastException.
		    		String contextId = (String)dataContext.getContextItems().get(0);
		    		String contextCriteria = this.getJoinSQL(joinTableName, sourceColumnName, joinColumnName, contextId);
		    		Criterion criteria = Restrictions.sqlRestriction(contextCriteria);
		    		return criteria;
	    	   }
  	   }
		return null;
	}
	
	/**
	 * Matches the single type tested in getContextCriterion.
	 */
	public String[] getSupportedContextEntityTypes() {
		String[] contexts = {"NFV-VnfDescriptor"};
	   return contexts;
	}
	

}
