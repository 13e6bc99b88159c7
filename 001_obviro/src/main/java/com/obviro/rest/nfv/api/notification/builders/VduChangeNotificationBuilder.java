/*
 * Fills in a VduChangeNotificationImpl through chained setters that each write one field into the
 * target and return the builder. build() returns that target. Besides the fields the
 * VduChangeNotification interface reads, it also sets the VIM id, foreign id, VNFM id and
 * timestamp on the impl. No value is checked and any call order works.
 */
package com.obviro.rest.nfv.api.notification.builders;

import com.obviro.rest.nfv.api.job.JobState;
import com.obviro.rest.nfv.api.notification.VduChangeNotification;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.notification.VduChangeNotificationImpl;

import java.util.Date;

/**
 * Sets the fields of a VduChangeNotification; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class VduChangeNotificationBuilder extends BasicNFVEntityBuilder<VduChangeNotificationBuilder, VduChangeNotificationImpl>
{
	public VduChangeNotificationBuilder()
	{
		this(new VduChangeNotificationImpl());
	}

	/**
	 * Edits the given impl in place, so an existing notification is changed directly rather than
	 * copied.
	 */
	public VduChangeNotificationBuilder(VduChangeNotificationImpl target)
	{
		super(target);
	}

	public VduChangeNotificationBuilder virtualMachineId(String virtualMachineId)
	{
		target.setVirtualMachineId(virtualMachineId);
		return this;
	}

	public VduChangeNotificationBuilder jobState(JobState jobState)
	{
		target.setJobState(jobState);
		return this;
	}

	public VduChangeNotificationBuilder message(String message)
	{
		target.setMessage(message);
		return this;
	}

	public VduChangeNotificationBuilder status(VduStatus status)
	{
		target.setStatus(status);
		return this;
	}

	public VduChangeNotificationBuilder vimId(String vimId)
	{
		target.setVimId(vimId);
		return this;
	}

	public VduChangeNotificationBuilder vnfId(String vnfId)
	{
		target.setVnfId(vnfId);
		return this;
	}

	public VduChangeNotificationBuilder foreignId(String foreignId)
	{
		target.setForeignId(foreignId);
		return this;
	}

	public VduChangeNotificationBuilder vnfmId(String vnfmId)
	{
		target.setVnfmId(vnfmId);
		return this;
	}

	public VduChangeNotificationBuilder timestamp(Date timestamp)
	{
		target.setTimestamp(timestamp);
		return this;
	}

	/**
	 * Returns the same impl every time, typed as the read-only interface, and later setter calls
	 * still change it.
	 */
	public VduChangeNotification build()
	{
		return target;
	}
}
