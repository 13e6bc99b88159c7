/*
 * Restricts PNF record rows to those listed in nfv_nsr_pnfr for the network service record named
 * by the first context item; other context types yield null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvPnfrContextHelper extends NfvDefaultContextHelper{

	@Override
	public Criterion getContextCriterion() {
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0 && this.dataContext.getEntityType().equals("NFV-NetworkServiceRecord")){
			String nsTable = "nfv_nsr_pnfr";
			String oidColumn = "pnf_id";
			String fkColumn = "network_service_id";
			String vimOID = (String) this.dataContext.getContextItems().get(0);
			// Example: first item r1 gives {alias}.id IN (SELECT pnf_id FROM nfv_nsr_pnfr a WHERE
			// a.network_service_id = 'r1').
			String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
			return Restrictions.sqlRestriction(sql);
		}		
		return null;
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return new String[]{"NFV-NetworkServiceRecord"};
	}
}
