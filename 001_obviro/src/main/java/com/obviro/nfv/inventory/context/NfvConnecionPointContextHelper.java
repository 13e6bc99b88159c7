/*
 * Builds a Hibernate SQL restriction that limits connection-point rows to those linked to one
 * parent descriptor named in the data context. The context's entity type picks a join table, the
 * column holding connection point ids and the column holding the parent id. The base class's
 * getJoinSQL turns these into a subquery on the first context item. Only the five types listed by
 * getSupportedContextEntityTypes get a restriction; any other type yields null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvConnecionPointContextHelper extends NfvDefaultContextHelper{

	private static final long serialVersionUID = 1L;
	
	@Override
	public Criterion getContextCriterion() {
		// initializeContext must run first, and only the first item is used, cast to String.
		// Example: type NFV-PnfDescriptor with first item p1 gives {alias}.id IN (SELECT
		// connection_point_id FROM nfv_pnfd_connectpoints a WHERE a.pnfd_id = 'p1').
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0){
			if(this.dataContext.getEntityType().equals("NFV-NetworkServiceDescriptor")){
				String nsTable = "nfv_nsd_connectpoints";
				String oidColumn = "connection_point_id";
				String fkColumn = "nsd_id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}else if(this.dataContext.getEntityType().equals("NFV-PnfDescriptor")){
				String nsTable = "nfv_pnfd_connectpoints";
				String oidColumn = "connection_point_id";
				String fkColumn = "pnfd_id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}else if(this.dataContext.getEntityType().equals("NFV-VnfDescriptor")){
				String nsTable = "nfv_vnfd_connectpoints";
				String oidColumn = "connection_point_id";
				String fkColumn = "vnf_id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}else if(this.dataContext.getEntityType().equals("NFV-VirtualLinkDescriptor")){
				String nsTable = "nfv_vld_connections";
				String oidColumn = "connection_point_id";
				String fkColumn = "virtual_link_Id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}else if(this.dataContext.getEntityType().equals("NFV-VnfForwardingGraphDescriptor")){
				// This link table uses different column names: connection_points for the selected
				// id and vnffgd_bean for the parent.
				String nsTable = "nfv_vnfggd_connection_points";
				String oidColumn = "connection_points";
				String fkColumn = "vnffgd_bean";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}
		}		
		return null;
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return new String[]{"NFV-NetworkServiceDescriptor", "NFV-PnfDescriptor", "NFV-VnfDescriptor",
			"NFV-VirtualLinkDescriptor", "NFV-VnfForwardingGraphDescriptor"};
	}
}
