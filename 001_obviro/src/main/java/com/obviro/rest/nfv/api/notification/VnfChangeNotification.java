/*
 * Read-only view of a VNF change. JSON read into this interface becomes a
 * VnfChangeNotificationImpl, and each entry of getVduNotifications becomes a
 * VduChangeNotificationImpl through that interface's own annotation. Buildable ties it to
 * VnfChangeNotificationBuilder.
 */
package com.obviro.rest.nfv.api.notification;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.notification.builders.VnfChangeNotificationBuilder;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.notification.VnfChangeNotificationImpl;

import java.util.List;

/**
 * A change to one VNF reported by a VNFM, with the changes to its VDUs.
 */
@JsonDeserialize(as = VnfChangeNotificationImpl.class)
public interface VnfChangeNotification extends BasicNFVEntity, Buildable<VnfChangeNotificationBuilder>
{
	public String getForeignId();

	public String getVnfmId();

	public VnfStatus getStatus();

	public String getMessage();

	public List<VduChangeNotification> getVduNotifications();
}
