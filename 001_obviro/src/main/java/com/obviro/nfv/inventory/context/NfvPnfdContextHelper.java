/*
 * Restricts PNF descriptor rows to those listed in nfv_nsd_pnfd_list for the network service
 * descriptor named by the first context item; other context types yield null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvPnfdContextHelper extends NfvDefaultContextHelper{

	private static final long serialVersionUID = 1L;
	
	@Override
	public Criterion getContextCriterion() {
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0 && this.dataContext.getEntityType().equals("NFV-NetworkServiceDescriptor")){
			String nsTable = "nfv_nsd_pnfd_list";
			// The link table stores the PNF id in pnf_id, so that column is selected instead of
			// id.
			String oidColumn = "pnf_id";
			String fkColumn = "network_service_id";
			String vimOID = (String) this.dataContext.getContextItems().get(0);
			String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
			return Restrictions.sqlRestriction(sql);
		}		
		return null;
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return new String[]{"NFV-NetworkServiceDescriptor"};
	}
}
