/* Stand-in for the platform's notifications: gives the publisher, which records each notification in the notification cache. */
package com.obviro.redcell.rci.notifications;

import org.apache.log4j.Logger;

public final class NotificationFactory {
	private static final Logger LOG = Logger.getLogger(NotificationFactory.class);

	private static final INotificationPublisher PUBLISHER = new INotificationPublisher() {
		@Override
		public void publish(INotification notification) {
			if (notification == null)
				return;
			NotificationCache.add(notification);
			LOG.info("Published " + notification);
		}
	};

	private NotificationFactory() {
	}

	public static INotificationPublisher getPublisher() {
		return PUBLISHER;
	}
}
