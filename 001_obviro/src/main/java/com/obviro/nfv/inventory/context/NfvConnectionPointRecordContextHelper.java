/*
 * Builds a Hibernate SQL restriction that limits connection-point rows to those linked to one
 * parent record (network service, PNF, virtual link or VNF record) given by the data context. Each
 * branch passes a join table, the connection point id column and the parent id column to
 * getJoinSQL. Only the first context item is used, cast to String. Types other than the four
 * listed by getSupportedContextEntityTypes yield null.
 */
package com.obviro.nfv.inventory.context;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NfvConnectionPointRecordContextHelper extends NfvDefaultContextHelper{

	@Override
	public Criterion getContextCriterion() {
		// A missing context or an empty item list falls through to the null return.
		if(null != this.dataContext && this.dataContext.getContextItems().size()>0){
			if(this.dataContext.getEntityType().equals("NFV-NetworkServiceRecord")){
				String nsTable = "nfv_nsr_connectpoints";
				String oidColumn = "connection_point_id";
				String fkColumn = "network_service_id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}else if(this.dataContext.getEntityType().equals("NFV-PnfRecord")){
				String nsTable = "nfv_pnfr_connectpoints";
				String oidColumn = "connection_point_id";
				String fkColumn = "pnfr_id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}else if(this.dataContext.getEntityType().equals("NFV-VirtualLinkRecord")){
				// Example: type NFV-VirtualLinkRecord with first item v7 gives {alias}.id IN
				// (SELECT connection_point_id FROM nfv_vlr_connections a WHERE a.virtual_link_id =
				// 'v7').
				String nsTable = "nfv_vlr_connections";
				String oidColumn = "connection_point_id";
				String fkColumn = "virtual_link_id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}else if(this.dataContext.getEntityType().equals("NFV-VnfRecord")){
				String nsTable = "nfv_vnfr_connectpoints";
				String oidColumn = "connection_point_id";
				String fkColumn = "vnf_id";
				String vimOID = (String) this.dataContext.getContextItems().get(0);
				String sql = getJoinSQL(nsTable, oidColumn, fkColumn, vimOID);
				return Restrictions.sqlRestriction(sql);
			}
		}		
		return null;
	}

	@Override
	public String[] getSupportedContextEntityTypes() {
		return new String[]{"NFV-NetworkServiceRecord", "NFV-PnfRecord", "NFV-VnfRecord", "NFV-VirtualLinkRecord"};
	}
}
