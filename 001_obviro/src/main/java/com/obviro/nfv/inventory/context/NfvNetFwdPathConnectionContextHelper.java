/*
 * Restricts connection rows in nfv_vnffgd_connection to those whose parent_id is the forwarding
 * path descriptor named by the first context item. Only NFV-NetForwardingPathDescriptor contexts
 * get a restriction.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvNetFwdPathConnectionContextHelper extends NfvDefaultContextHelper{

	private static final long serialVersionUID = 1L;
	
	@Override
	public Criterion getContextCriterion() {
		// Any other type, a missing context or an empty item list gives null.
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0 && this.dataContext.getEntityType().equals("NFV-NetForwardingPathDescriptor")){
			String nsTable = "nfv_vnffgd_connection";
			String oidColumn = "id";
			String fkColumn = "parent_id";
			String vimOID = (String) this.dataContext.getContextItems().get(0);
			String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
			return Restrictions.sqlRestriction(sql);
		}		
		return null;
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return new String[]{"NFV-NetForwardingPathDescriptor"};
	}
}
