/*
 * Declares the callbacks a lifecycle notification manager receives when a VDU, a VNF or a service
 * changes; each callback may throw any exception to its caller.
 */
package com.obviro.nfv.lifecycle.notification.interfaces;

import com.obviro.rest.nfv.api.notification.ServiceChangeNotification;
import com.obviro.rest.nfv.api.notification.VduChangeNotification;
import com.obviro.rest.nfv.api.notification.VnfChangeNotification;

public interface ILifecycleNotificationManager {

	public void vduChanged(VduChangeNotification event) throws Exception;
	
	public void vnfChanged(VnfChangeNotification event) throws Exception;
	
	public void serviceChanged(ServiceChangeNotification event) throws Exception;
}
