/*
 * Builds a Hibernate SQL restriction that limits constraint rows to those attached to one VIM, VNF
 * deployment flavor or SDN controller, named by the first data context item. Each branch names the
 * link table and its parent id column. The selected column is constraint_id in all three branches,
 * and getJoinSQL builds the subquery.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvConstraintContextHelper extends NfvDefaultContextHelper{

	@Override
	public Criterion getContextCriterion() {
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0){
			if(this.dataContext.getEntityType().equals("NFV-VIM")){
				String entityTable = "nfv_vim_constraints";
				String oidColumn = "constraint_id";
				String fkColumn = "vim_id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(entityTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}else if(this.dataContext.getEntityType().equals("NFV-VnfDeploymentFlavor")){
				String entityTable = "nfv_vflavor_constraints";
				String oidColumn = "constraint_id";
				String fkColumn = "flavor_id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(entityTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}else if(this.dataContext.getEntityType().equals("NFV-SDN-Controller")){
				String entityTable = "nfv_sdn_constraints";
				String oidColumn = "constraint_id";
				String fkColumn = "sdn_id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(entityTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}
		}		
		// Reached when the context is missing, has no items, or has a type outside the three
		// supported ones.
		return null;
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return new String[]{"NFV-VIM", "NFV-VnfDeploymentFlavor", "NFV-SDN-Controller"};
	}
}
