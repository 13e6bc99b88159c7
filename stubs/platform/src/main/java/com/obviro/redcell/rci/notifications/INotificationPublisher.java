/* Stand-in for the platform's notifications: sends notifications out. */
package com.obviro.redcell.rci.notifications;

public interface INotificationPublisher {
	void publish(INotification notification);
}
