/*
 * Builds a Hibernate SQL restriction that limits virtual link queries to the links of a context
 * entity, whose id is the first context item. Network service and forwarding graph descriptors use
 * the inherited getJoinSQL over a join table, while VNF descriptors use a subquery over link
 * connections and connection points. Any other type, or an absent or empty context, yields null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;

public class NfvVldContextHelper extends NfvDefaultContextHelper   {

	private static final long serialVersionUID = 1L;

	@Override
	public Criterion getContextCriterion() {
		// Only the first context item is read in each branch, so any further items are ignored.
		if ((dataContext != null) && (dataContext.getContextItems().size() > 0 )) {			 
			if(dataContext.getEntityType().equals("NFV-NetworkServiceDescriptor")){   		
		    		String joinTableName = "nfv_nsd_virtual_links";
		    		String sourceColumnName = "link_id";
		    		String joinColumnName = "network_service_id";
		    		String contextId = (String)dataContext.getContextItems().get(0);
		    		String contextCriteria = this.getJoinSQL(joinTableName, sourceColumnName, joinColumnName, contextId);
		    		Criterion criteria = Restrictions.sqlRestriction(contextCriteria);
		    		return criteria;
	    	   }
			else if(dataContext.getEntityType().equals("NFV-VnfDescriptor")){   		
	    		// The links that join one of the VNF descriptor's connection points.
	    		String contextCriteria = "{alias}.id IN (SELECT a.virtual_link_id FROM nfv_vld_connections a, nfv_vnfd_connectpoints b"
	    				+ " WHERE a.connection_point_id = b.connection_point_id AND b.vnf_id = ?)";
	    		String contextId = (String)dataContext.getContextItems().get(0);
	    		// The id is bound to the single ? placeholder as a string parameter instead of
	    		// being written into the SQL text.
	    		Criterion criteria = Restrictions.sqlRestriction(contextCriteria, contextId, StringType.INSTANCE);
	    		return criteria;
    	   }
			else if(dataContext.getEntityType().equals("NFV-VnfForwardingGraphDescriptor")){   		
	    		String joinTableName = "nfv_vnfggd_links";
	    		String sourceColumnName = "virtual_link_references";
	    		String joinColumnName = "vnffgd_bean";
	    		String contextId = (String)dataContext.getContextItems().get(0);
	    		String contextCriteria = this.getJoinSQL(joinTableName, sourceColumnName, joinColumnName, contextId);
	    		Criterion criteria = Restrictions.sqlRestriction(contextCriteria);
	    		return criteria;
    	   }
  	   }
		return null;
	}
	
	public String[] getSupportedContextEntityTypes() {
		// These strings must match those compared in getContextCriterion, or a listed type gets no
		// restriction.
		String[] contexts = {"NFV-NetworkServiceDescriptor","NFV-VnfDescriptor", "NFV-VnfForwardingGraphDescriptor"};
	   return contexts;
	}

}
