/* Stand-in for the platform's notifications: the known notification and variable definitions, and the notifications published. */
package com.obviro.redcell.rci.notifications;

import com.obviro.redcell.notifications.NotificationObjectDefNP;

import java.util.List;
import java.util.Map;

public interface INotificationCache {
	/** Notification definitions by notification OID. */
	Map<String, NotificationDefinitionNP> getNotificationDefs();

	/** Variable definitions by variable OID. */
	Map<String, NotificationObjectDefNP> getNotificationObjectDefs();

	/** The notifications published so far, oldest first. */
	List<INotification> getPublishedNotifications();
}
