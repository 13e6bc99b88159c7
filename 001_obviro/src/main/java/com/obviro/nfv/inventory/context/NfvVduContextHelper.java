/*
 * Restricts VDU rows to those in nfv_vdu whose vnfd column holds the VNF descriptor named by the
 * first context item; other context types yield null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvVduContextHelper extends NfvDefaultContextHelper{

	private static final long serialVersionUID = 1L;
	
	@Override
	public Criterion getContextCriterion() {
		// The guard needs a non-null context with at least one item and type NFV-VnfDescriptor,
		// and the first item must be a String.
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0 && this.dataContext.getEntityType().equals("NFV-VnfDescriptor")){
			String nsTable = "nfv_vdu";
			String oidColumn = "id";
			String fkColumn = "vnfd";
			String vimOID = (String) this.dataContext.getContextItems().get(0);
			String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
			return Restrictions.sqlRestriction(sql);
		}		
		return null;
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return new String[]{"NFV-VnfDescriptor"};
	}
}
