/*
 * Restricts network forwarding path rows to those in nfv_vnffgd_netfwdpath whose parent_id is the
 * VNF forwarding graph descriptor named by the first context item; other context types yield null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvNetFwdPathContextHelper extends NfvDefaultContextHelper{

	private static final long serialVersionUID = 1L;
	
	@Override
	public Criterion getContextCriterion() {
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0 && this.dataContext.getEntityType().equals("NFV-VnfForwardingGraphDescriptor")){
			// Example: first item g1 gives {alias}.id IN (SELECT id FROM nfv_vnffgd_netfwdpath a
			// WHERE a.parent_id = 'g1').
			String nsTable = "nfv_vnffgd_netfwdpath";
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
		return new String[]{"NFV-VnfForwardingGraphDescriptor"};
	}
}
