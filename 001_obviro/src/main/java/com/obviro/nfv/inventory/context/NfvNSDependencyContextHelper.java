/*
 * Builds a Hibernate SQL restriction that limits dependency rows to those belonging to one network
 * service descriptor, network service record or VNF descriptor, taken from the first context item.
 * The two network-service branches select dependency_id from a per-type link table. The VNF
 * descriptor branch reads nfv_dependency directly and matches on target_id. Unsupported types, a
 * missing context or an empty item list yield null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvNSDependencyContextHelper extends NfvDefaultContextHelper{

	private static final long serialVersionUID = 1L;
	
	@Override
	public Criterion getContextCriterion() {
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0){
			if(this.dataContext.getEntityType().equals("NFV-NetworkServiceDescriptor")){
				String nsTable = "nfv_nsd_vnfdependencies";
				String oidColumn = "dependency_id";
				String fkColumn = "network_service_id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}else if(this.dataContext.getEntityType().equals("NFV-NetworkServiceRecord")){
				String nsTable = "nfv_nsr_vnfdependencies";
				String oidColumn = "dependency_id";
				String fkColumn = "network_service_id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}else if(this.dataContext.getEntityType().equals("NFV-VnfDescriptor")){
				// Example: first item d1 gives {alias}.id IN (SELECT id FROM nfv_dependency a
				// WHERE a.target_id = 'd1').
				String nsTable = "nfv_dependency";
				String oidColumn = "id";
				String fkColumn = "target_id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}
		}		
		return null;
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return new String[]{"NFV-NetworkServiceDescriptor", "NFV-NetworkServiceRecord", "NFV-VnfDescriptor"};
	}
}
