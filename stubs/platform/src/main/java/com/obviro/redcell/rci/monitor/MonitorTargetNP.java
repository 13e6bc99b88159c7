/* Stand-in for the platform's monitors: one target of a monitor, the object (subject) it watches. */
package com.obviro.redcell.rci.monitor;

import com.obviro.runtime.AbstractNPBean;

public class MonitorTargetNP extends AbstractNPBean {
	private static final long serialVersionUID = 1L;

	private String subjectOID;

	public String getSubjectOID() {
		return subjectOID;
	}

	public void setSubjectOID(String subjectOID) {
		this.subjectOID = subjectOID;
	}

	@Override
	public String toString() {
		return "MonitorTarget[" + subjectOID + "]";
	}
}
