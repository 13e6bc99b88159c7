/* Stand-in for the platform's notifications: builds a notification from its variable bindings. */
package com.obviro.redcell.rci.notifications;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class NotificationBuilder {
	private final String notificationOID;
	private final String entityOID;
	private final String entityType;
	private final Map<String, Object> bindings = new LinkedHashMap<String, Object>();
	private final Map<String, String> types = new LinkedHashMap<String, String>();

	public NotificationBuilder(String notificationOID, String entityOID, String entityType) {
		this.notificationOID = notificationOID;
		this.entityOID = entityOID;
		this.entityType = entityType;
	}

	/** A variable bound again replaces the earlier value. */
	public NotificationBuilder addBinding(String varBindOID, Object value, String objectType) {
		bindings.put(varBindOID, value);
		types.put(varBindOID, objectType);
		return this;
	}

	public INotification buildNotification() {
		return new Notification(notificationOID, entityOID, entityType, System.currentTimeMillis(),
				new LinkedHashMap<String, Object>(bindings), new LinkedHashMap<String, String>(types));
	}

	private static final class Notification implements INotification {
		private final String notificationOID;
		private final String entityOID;
		private final String entityType;
		private final long timestamp;
		private final Map<String, Object> bindings;
		private final Map<String, String> types;

		Notification(String notificationOID, String entityOID, String entityType, long timestamp,
				Map<String, Object> bindings, Map<String, String> types) {
			this.notificationOID = notificationOID;
			this.entityOID = entityOID;
			this.entityType = entityType;
			this.timestamp = timestamp;
			this.bindings = Collections.unmodifiableMap(bindings);
			this.types = types;
		}

		@Override
		public String getNotificationOID() {
			return notificationOID;
		}

		@Override
		public String getEntityOID() {
			return entityOID;
		}

		@Override
		public String getEntityType() {
			return entityType;
		}

		@Override
		public long getTimestamp() {
			return timestamp;
		}

		@Override
		public Map<String, Object> getBindings() {
			return bindings;
		}

		@Override
		public String getObjectType(String varBindOID) {
			return types.get(varBindOID);
		}

		@Override
		public String toString() {
			return "Notification[" + notificationOID + " on " + entityType + " " + entityOID + " " + bindings + "]";
		}
	}
}
