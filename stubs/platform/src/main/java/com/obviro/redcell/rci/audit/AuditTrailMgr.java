/* Stand-in for the platform's audit trail: the audit records of each object, kept in memory. */
package com.obviro.redcell.rci.audit;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.obviro.rest.audit.api.Audit;

public class AuditTrailMgr implements IAuditTrailMgr {
	private static final Map<String, List<Audit>> records = new HashMap<String, List<Audit>>();

	/** One audit record of an object (null for none): the action ("category:code") and its job. */
	public static final class Record implements Audit {
		private final String oid;
		private final String action;
		private final String jobId;
		private final Date time = new Date();

		Record(String oid, String action, String jobId) {
			this.oid = oid;
			this.action = action;
			this.jobId = jobId;
		}

		public String getOid() {
			return oid;
		}

		@Override
		public String getAction() {
			return action;
		}

		@Override
		public String getJobId() {
			return jobId;
		}

		public Date getTime() {
			return time;
		}

		@Override
		public String toString() {
			return time + " " + oid + " " + action + " job " + jobId;
		}
	}

	/** Adds a record to the object's trail. */
	public static void record(String oid, String action, String jobId) {
		Record r = new Record(oid, action, jobId);
		synchronized (records) {
			List<Audit> trail = records.get(oid);
			if (trail == null) {
				trail = new ArrayList<Audit>();
				records.put(oid, trail);
			}
			trail.add(r);
		}
	}

	@Override
	public List<Audit> getAuditRecords(String oid) {
		synchronized (records) {
			List<Audit> trail = records.get(oid);
			return trail == null ? new ArrayList<Audit>() : new ArrayList<Audit>(trail);
		}
	}
}
