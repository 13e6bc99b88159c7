/* Stand-in for the platform's notifications: an SNMP-style notification about one entity, with its variable bindings. */
package com.obviro.redcell.rci.notifications;

import java.util.Map;

public interface INotification {
	/** The notification's (trap's) OID. */
	String getNotificationOID();

	String getEntityOID();

	String getEntityType();

	/** When the notification was built, in milliseconds since the epoch. */
	long getTimestamp();

	/** The bound values by variable OID, in the order bound. */
	Map<String, Object> getBindings();

	/** The object type of a bound variable, or null. */
	String getObjectType(String varBindOID);
}
