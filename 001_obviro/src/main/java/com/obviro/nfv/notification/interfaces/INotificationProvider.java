/*
 * Contract for building notifications from an OID, a job id and a context object; the
 * createAndPublish forms also publish and return nothing, and the supportingData forms supply
 * varbind values directly.
 */
package com.obviro.nfv.notification.interfaces;

import com.obviro.redcell.rci.notifications.INotification;

public interface INotificationProvider {

	INotification createNotification(String notificationOid, String jobId, Object contextObject);

	INotification createNotification(String notificationOid, String jobId, Object contextObject,
			VarBindData... supportingData);

	void createAndPublishNotification(String notificationOid, String jobId, Object contextObject);

	void createAndPublishNotification(String notificationOid, String jobId, Object contextObject,
			VarBindData... supportingData);

}
