/*
 * Static factories for the two notification builders. Every call returns a new builder over a new
 * impl, so builders are never shared between calls.
 */
package com.obviro.rest.nfv.api.notification.builders;

/**
 * Entry points of the notification builders; each call starts a new object.
 */
public class NotificationBuilders
{
	public static VduChangeNotificationBuilder vdu()
	{
		return new VduChangeNotificationBuilder();
	}

	public static VnfChangeNotificationBuilder vnf()
	{
		return new VnfChangeNotificationBuilder();
	}
}
