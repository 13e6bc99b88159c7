/*
 * Tracks one VDU's equipment resync job and reports its progress each time getState is polled.
 * While the state is RUNNING, a poll first resolves the VDU's equipment OID and returns CANCELED
 * if the VDU is missing or FAILED. It then finds the resync job id in that equipment's audit
 * records and maps the job's numeric status to a JobState. The OID and job id are cached in
 * fields, so later polls skip those lookups. Once the state leaves RUNNING it is returned with no
 * further queries, and a successful finish also publishes a notification for the VDU.
 */
package com.obviro.nfv.lifecycle.monitor;

import com.obviro.common.binder.Factory;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.lifecycle.interfaces.IJobStateMonitor;
import com.obviro.nfv.lifecycle.vnf.VnfUtils;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.notification.interfaces.VarBindData;
import com.obviro.nfv.record.interfaces.IVduRecordManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.redcell.rci.audit.IAuditTrailMgr;
import com.obviro.rest.audit.api.Audit;
import com.obviro.rest.nfv.api.job.JobState;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;

import java.util.List;

import org.apache.log4j.Logger;

public class ResyncMonitor implements IJobStateMonitor {

	private static Logger log4j = Logger.getLogger(ResyncMonitor.class);
	/**
	 * Audit action value compared against each of the equipment's audit records to pick out the
	 * resync job.
	 */
	private static final String RESYNC_ACTION = "RC:200";
	
	private String name;
	private String serverId;
	private String vduId;
	private String vnfId;
	private String message;
	private String equipmentOid;
	/**
	 * Set from the audit records, never by the builder, and stays null until a matching record is
	 * found.
	 */
	private String jobId;
	/**
	 * Starts as RUNNING; getState only queries anything while the state is still RUNNING, so any
	 * other value is final for this instance.
	 */
	private JobState jobState = JobState.RUNNING;
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getServerId() {
		return serverId;
	}

	@Override
	public String getVduId() {
		return vduId;
	}

	@Override
	public String getVnfId() {
		return vnfId;
	}
	
	@Override
	public JobState getState() {
		
		if (jobState.equals(JobState.RUNNING)) {
			
			// The equipment OID is read once from the VDU record unless the builder already
			// supplied it.
			if (equipmentOid == null) {
				IVduRecordManager vduMgr = (IVduRecordManager) Factory.getInstance(IVduRecordManager.class);
				vduMgr.setRefreshMode(true);
				VduRecord vdu = vduMgr.getVduRecord(vduId);
				// A missing or FAILED VDU yields CANCELED without storing it in jobState, so the
				// next poll repeats this lookup.
				if (vdu==null)
					return JobState.CANCELED;
				else if (VduStatus.FAILED.equals(vdu.getStatus()))
					return JobState.CANCELED;
				else
					this.equipmentOid=vdu.getEquipmentOid();
			}
			
			// Only reached once an OID is known; if several audit records match the action, the
			// loop keeps the job id of the last one.
			if (jobId == null && equipmentOid!=null) {
				IAuditTrailMgr auditMgr = (IAuditTrailMgr) Factory.getInstance(IAuditTrailMgr.class);
				List<Audit> auditRecords = auditMgr.getAuditRecords(equipmentOid);
				for(Audit audit:auditRecords)
					if(audit.getAction().equals(ResyncMonitor.RESYNC_ACTION))
						this.jobId=audit.getJobId();
			}
			
			log4j.info("-------------------------------------");
			log4j.info(" Equipment Resync Vdu Monitor");
			log4j.info("-------------------------------------");
			log4j.info("Name          : " + this.name);
			log4j.info("Server-Id     : " + this.serverId);
			log4j.info("Equipment-Oid : " + this.equipmentOid);
			log4j.info("Job Id        : " + this.jobId);
			log4j.info("Job State     : " + this.jobState);
			
			// With no job id yet, the monitor keeps reporting RUNNING and retries the audit lookup
			// on the next poll.
			if (jobId!=null) {
				int status = Jobs.jobStatus(jobId);
				// Status values outside -1 to 4 leave jobState as it was.
				switch(status)
				{
				case -1:
				case 0:
					this.jobState = JobState.RUNNING;
					break;
				
				// On success the VDU is read again, and a notification is published carrying the
				// service OID of the VNF that owns it.
				case 1:
					this.jobState = JobState.COMPLETED;
					IVduRecordManager vduMgr = (IVduRecordManager) Factory.getInstance(IVduRecordManager.class);
					VduRecord vdu = vduMgr.getVduRecord(this.vduId);
					IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);
					INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);
					np.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.7", null, vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnfMgr.getVnfRecord(vdu.getVnfId()))));
					break;
				case 2:
				case 3:
					
					log4j.warn("*** Resync job completed in failure/warning...");
					this.jobState = JobState.COMPLETED;
					break;
					
				case 4:
					this.jobState = JobState.CANCELED;
					
				}
			}
			else 
				this.jobState = JobState.RUNNING;
			
			log4j.info("-------------------------------------");
		}
		
		return jobState;
	}

	@Override
	public String getMessage() {
		return message;
	}
	
	/**
	 * Wraps this same instance, so builder setters change this monitor rather than a copy.
	 */
	public ResyncMonitorBuilder toBuilder() {
		return new ResyncMonitorBuilder(this);
	}
	
	public static ResyncMonitorBuilder builder() {
		return new ResyncMonitorBuilder();
	}
	
	public static class ResyncMonitorBuilder {

		ResyncMonitor m;
		
		public ResyncMonitorBuilder() {
			m = new ResyncMonitor();
		}
		
		/**
		 * The argument must be a ResyncMonitor; any other implementation fails the cast with a
		 * ClassCastException.
		 */
		public ResyncMonitorBuilder(IJobStateMonitor in) {
			m = (ResyncMonitor) in;
		}
		
		public ResyncMonitorBuilder name(String name) {
			m.name = name;
			return this;
		}
		
		public ResyncMonitorBuilder serverId(String serverId) {
			m.serverId = serverId;
			return this;
		}
		
		public ResyncMonitorBuilder vduId(String vduId) {
			m.vduId = vduId;
			return this;
		}
		
		public ResyncMonitorBuilder vnfId(String vnfId) {
			m.vnfId = vnfId;
			return this;
		}
		
		public ResyncMonitorBuilder equipmentOid(String equipmentOid) {
			m.equipmentOid = equipmentOid;
			return this;
		}
		
		public IJobStateMonitor build() {
			return m;
		}
	}
}
