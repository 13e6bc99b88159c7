/*
 * Restricts hypervisor rows to those whose capacity belongs to the VIM named by the first context
 * item; only NFV-VIM contexts get a restriction, and all others yield null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvHypervisorContextHelper extends NfvDefaultContextHelper{

	/**
	 * Uses two nested subqueries: the first takes capacity ids for the VIM from nfv_nfvi_capacity,
	 * and the second takes hypervisor ids from nfv_nfvi_hypervisor whose capacity_id is among
	 * them. The VIM id is escaped before insertion.
	 */
	private static String SQL_VIMC = "{alias}.id IN (SELECT %s FROM %s a WHERE a.%s IN (SELECT id FROM nfv_nfvi_capacity b WHERE b.vim_oid = '%s'))";
	
	@Override
	public Criterion getContextCriterion() {
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0 && this.dataContext.getEntityType().equals("NFV-VIM")){
			String entityTable = "nfv_nfvi_hypervisor";
			String oidColumn = "id";
			String fkColumn = "capacity_id";
			String vimOID = (String) this.dataContext.getContextItems().get(0);
			String sql = String.format(SQL_VIMC, oidColumn, entityTable, fkColumn, escapeSqlLiteral(vimOID));
			return Restrictions.sqlRestriction(sql);
		}		
		return null;
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return new String[]{"NFV-VIM"};
	}
}
