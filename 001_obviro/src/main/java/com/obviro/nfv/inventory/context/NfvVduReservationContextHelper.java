/*
 * Restricts VDU reservation rows to those in nfv_vdu_reservation whose hypervisor_id is the
 * hypervisor named by the first context item; contexts other than NFV-Hypervisor yield null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvVduReservationContextHelper extends NfvDefaultContextHelper{

	@Override
	public Criterion getContextCriterion() {
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0 && this.dataContext.getEntityType().equals("NFV-Hypervisor")){
			String nsTable = "nfv_vdu_reservation";
			String oidColumn = "id";
			String fkColumn = "hypervisor_id";
			String vimOID = (String) this.dataContext.getContextItems().get(0);
			// Example: first item h1 gives {alias}.id IN (SELECT id FROM nfv_vdu_reservation a
			// WHERE a.hypervisor_id = 'h1').
			String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
			return Restrictions.sqlRestriction(sql);
		}		
		return null;
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return new String[]{"NFV-Hypervisor"};
	}
}
