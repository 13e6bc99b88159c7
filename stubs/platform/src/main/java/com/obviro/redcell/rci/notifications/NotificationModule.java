/* Stand-in for the platform's binder module of its notifications: the notification cache. */
package com.obviro.redcell.rci.notifications;

import com.obviro.common.binder.AbstractModule;

public class NotificationModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(INotificationCache.class).to(NotificationCache.class);
	}
}
