/*
 * Fills in a VnfChangeNotificationImpl through chained setters and returns that same target from
 * build(). The VDU changes go in as a ready-made list, so each entry can be built first with
 * VduChangeNotificationBuilder, for example from NotificationBuilders.vdu().
 */
package com.obviro.rest.nfv.api.notification.builders;

import com.obviro.rest.nfv.api.notification.VduChangeNotification;
import com.obviro.rest.nfv.api.notification.VnfChangeNotification;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.notification.VnfChangeNotificationImpl;

import java.util.Date;
import java.util.List;

/**
 * Sets the fields of a VnfChangeNotification; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class VnfChangeNotificationBuilder extends BasicNFVEntityBuilder<VnfChangeNotificationBuilder, VnfChangeNotificationImpl>
{
	public VnfChangeNotificationBuilder()
	{
		this(new VnfChangeNotificationImpl());
	}

	public VnfChangeNotificationBuilder(VnfChangeNotificationImpl target)
	{
		super(target);
	}

	public VnfChangeNotificationBuilder foreignId(String foreignId)
	{
		target.setForeignId(foreignId);
		return this;
	}

	public VnfChangeNotificationBuilder vnfmId(String vnfmId)
	{
		target.setVnfmId(vnfmId);
		return this;
	}

	public VnfChangeNotificationBuilder status(VnfStatus status)
	{
		target.setStatus(status);
		return this;
	}

	public VnfChangeNotificationBuilder message(String message)
	{
		target.setMessage(message);
		return this;
	}

	public VnfChangeNotificationBuilder timestamp(Date timestamp)
	{
		target.setTimestamp(timestamp);
		return this;
	}

	/**
	 * Passes the list reference straight to the target under the field name vduNotifications. The
	 * builder makes no copy, so later changes to the caller's list reach the notification, and
	 * null is passed on as is.
	 */
	public VnfChangeNotificationBuilder vduChanges(List<VduChangeNotification> vduNotifications)
	{
		target.setVduNotifications(vduNotifications);
		return this;
	}

	public VnfChangeNotification build()
	{
		return target;
	}
}
