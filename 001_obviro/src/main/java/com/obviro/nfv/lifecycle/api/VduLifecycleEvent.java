/*
 * Narrows a VNF lifecycle event to a single VDU: it keeps the VNF record and VIM inherited from
 * VnfLifecycleEvent and adds the VDU record.
 */
package com.obviro.nfv.lifecycle.api;

import com.obviro.rest.nfv.api.record.VduRecord;

public class VduLifecycleEvent extends VnfLifecycleEvent {

	private static final long serialVersionUID = 6692717370415478961L;

	private VduRecord vduRecord;

	public VduRecord getVduRecord() {
		return vduRecord;
	}

	public void setVduRecord(VduRecord vduRecord) {
		this.vduRecord = vduRecord;
	}

	/**
	 * Copies the event type, VNF record, VIM, job id and event data from the parent event. The
	 * descriptor oid comes from the VDU rather than the event, and the lifecycle task is not
	 * copied, so it stays null.
	 */
	public static VduLifecycleEvent from(VnfLifecycleEvent event, VduRecord vdu) {

		VduLifecycleEvent vduEvent = new VduLifecycleEvent();

		vduEvent.setEventType(event.getEventType());
		vduEvent.setDescriptorOid(vdu.getDescriptorId());
		vduEvent.setVnfRecord(event.getVnfRecord());
		vduEvent.setVim(event.getVim());
		vduEvent.setVduRecord(vdu);
		vduEvent.setJobId(event.getJobId());
		vduEvent.setEventData(event.getEventData());

		return vduEvent;
	}

}
