/*
 * Accepts JSON change notifications for VDUs, VNFs and services and passes each one to the
 * lifecycle notification manager. The three overloaded send methods differ only in path,
 * permission string and the manager method they call. Each one returns the received notification
 * as the 200 body once the manager call has returned.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleNotificationManager;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.domain.notification.ServiceChangeNotificationImpl;
import com.obviro.rest.nfv.domain.notification.VduChangeNotificationImpl;
import com.obviro.rest.nfv.domain.notification.VnfChangeNotificationImpl;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.log4j.Logger;

@Path("nfv/notification")
public class NotificationResource extends AbstractResource {

	private static Logger log4j = Logger.getLogger(NotificationResource.class);

	@POST
	@Path("vdu")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response send(@Context SecurityContext securityContext, VduChangeNotificationImpl notification) {
		// The manager is fetched on each call; the notification is echoed only after vduChanged
		// returns, so a call that throws never reaches the 200 built here.
		return executeResourceOperation(securityContext, "NFV:VduNotification", x -> {
			ILifecycleNotificationManager notifyManager = Factory
					.getInstance(ILifecycleNotificationManager.class);
			notifyManager.vduChanged(notification);
			return Response.ok(notification).build();
		});
	}

	@POST
	@Path("vnf")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response send(@Context SecurityContext securityContext, VnfChangeNotificationImpl notification) {
		// Same pattern as the VDU handler, routed through vnfChanged with its own permission
		// string.
		return executeResourceOperation(securityContext, "NFV:VnfNotification", x -> {
			ILifecycleNotificationManager notifyManager = Factory
					.getInstance(ILifecycleNotificationManager.class);
			notifyManager.vnfChanged(notification);
			return Response.ok(notification).build();
		});
	}

	@POST
	@Path("service")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response send(@Context SecurityContext securityContext,
			ServiceChangeNotificationImpl notification) {
		// Same pattern again, routed through serviceChanged with its own permission string.
		return executeResourceOperation(securityContext, "NFV:ServiceNotification", x -> {
			ILifecycleNotificationManager notifyManager = Factory
					.getInstance(ILifecycleNotificationManager.class);
			notifyManager.serviceChanged(notification);
			return Response.ok(notification).build();
		});
	}
}
