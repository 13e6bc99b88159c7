/*
 * Restricts network service rows to those whose descriptor_id in nfv_networkservice is the
 * descriptor named by the first context item; contexts other than NFV-NetworkServiceDescriptor
 * yield null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvNsrContextHelper extends NfvDefaultContextHelper{

	private static final long serialVersionUID = -6415954666754499530L;

	@Override
	public Criterion getContextCriterion() {
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0 && this.dataContext.getEntityType().equals("NFV-NetworkServiceDescriptor")){
			String nsTable = "nfv_networkservice";
			String oidColumn = "id";
			String fkColumn = "descriptor_id";
			// The cast requires the first item to be a String; getJoinSQL escapes it before it
			// enters the SQL text.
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
