/*
 * Read-only view of a VDU change. When JSON is read into this interface, the annotation makes
 * Jackson create a VduChangeNotificationImpl. Buildable ties the interface to
 * VduChangeNotificationBuilder for edits, and BasicNFVEntity supplies the common entity fields.
 */
package com.obviro.rest.nfv.api.notification;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.job.JobState;
import com.obviro.rest.nfv.api.notification.builders.VduChangeNotificationBuilder;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.notification.VduChangeNotificationImpl;

/**
 * A change to one VDU reported by a VIM or VNFM: the virtual machine, the state of the job on it
 * and the VDU status that follows.
 */
@JsonDeserialize(as = VduChangeNotificationImpl.class)
public interface VduChangeNotification extends BasicNFVEntity, Buildable<VduChangeNotificationBuilder>
{
	public String getVirtualMachineId();

	public JobState getJobState();

	public String getMessage();

	public VduStatus getStatus();

	public String getVnfId();
}
