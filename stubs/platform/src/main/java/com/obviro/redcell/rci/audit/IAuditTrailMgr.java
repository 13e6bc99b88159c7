/* Stand-in for the platform's audit trail: the audit records kept for an object. */
package com.obviro.redcell.rci.audit;

import java.util.List;

import com.obviro.rest.audit.api.Audit;

public interface IAuditTrailMgr {
	/** The records of the object, oldest first. */
	List<Audit> getAuditRecords(String oid);
}
