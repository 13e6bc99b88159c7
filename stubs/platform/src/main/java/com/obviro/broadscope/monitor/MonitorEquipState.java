/*
 * Stand-in for the platform's monitors: the state of one target (subject) of a monitor, stored.
 * Targets given by the monitor's user are explicit (IsImplicit false). The state tells whether the
 * target answered its polls: after FailCountReqForUpdate consecutive unavailable polls it is
 * unavailable, and an available poll makes it available again.
 */
package com.obviro.broadscope.monitor;

import com.obviro.common.domain.EntityType;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity(name = "PMMonitorEquipState")
@Table(name = "pm_monitor_equip_state")
@EntityType("PMMonitorEquipState")
public class MonitorEquipState extends BaseDSIEntity<MonitorEquipState> {
	private String MonitorOID;

	private String SubjectOID;

	private boolean IsImplicit;

	/** Null until the target has been polled. */
	private Boolean Available;

	private int FailCount;

	@Temporal(TemporalType.TIMESTAMP)
	private Date LastPolled;

	protected MonitorEquipState() {
	}

	public MonitorEquipState(String monitorOID, String subjectOID, boolean implicit) {
		MonitorOID = monitorOID;
		SubjectOID = subjectOID;
		IsImplicit = implicit;
	}

	public BeanHandle getHandle() {
		return new BeanHandle(getOid());
	}

	public String getMonitorOID() {
		return MonitorOID;
	}

	public String getSubjectOID() {
		return SubjectOID;
	}

	public boolean isImplicit() {
		return IsImplicit;
	}

	/** Takes in one poll of the target. */
	public void polled(Date when, boolean available, int failCountReqForUpdate) {
		LastPolled = when;
		if (available) {
			FailCount = 0;
			Available = Boolean.TRUE;
		} else {
			FailCount++;
			if (FailCount >= failCountReqForUpdate)
				Available = Boolean.FALSE;
		}
	}
}
