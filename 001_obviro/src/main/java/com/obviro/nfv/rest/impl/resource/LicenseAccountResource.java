/*
 * Provides create, read, update and delete REST endpoints for license accounts under
 * /nfv/license/account. Each is wrapped in executeResourceOperation with an NFV:LicenseAccount
 * permission: read, add, write or delete. The handlers delegate to the factory-supplied
 * ILicenseAccountManager and turn its null or false results into a 404 via errorResponse. Create
 * and update both go through the manager's save, and the list endpoint serializes its wrapper to a
 * JSON string itself.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.record.interfaces.ILicenseAccountManager;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.api.license.LicenseAccount;
import com.obviro.rest.nfv.domain.license.LicenseAccountImpl;
import com.obviro.rest.util.ObjectMapperSingleton;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import org.apache.log4j.Logger;

@Path("/nfv/license/account")
public class LicenseAccountResource extends AbstractResource {
	private static Logger log4j = Logger.getLogger(OssResource.class);

	@GET
	@Path(value = "{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context SecurityContext securityContext, @PathParam("id") String id) {
		return executeResourceOperation(securityContext, "NFV:LicenseAccount#read", x -> {
			ILicenseAccountManager mgr = Factory.getInstance(ILicenseAccountManager.class);
			LicenseAccount account = mgr.get(id);
			return (account != null) ? Response.ok(account).build() : errorResponse(Status.NOT_FOUND);
		});
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAll(@Context SecurityContext securityContext) {
		return executeResourceOperation(securityContext, "NFV:LicenseAccount#read", x -> {
			ILicenseAccountManager mgr = Factory.getInstance(ILicenseAccountManager.class);
			List<LicenseAccount> list = mgr.getAll();
			LicenseAccountImpl.LicenseAccounts wrapper = LicenseAccountImpl.LicenseAccounts.from(list);
			String json = ObjectMapperSingleton.getContext(LicenseAccountImpl.LicenseAccounts.class).writer()
					.writeValueAsString(wrapper);
			return Response.ok(json).build();
		});
	}

	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response create(@Context SecurityContext securityContext, LicenseAccountImpl account) {
		return executeResourceOperation(securityContext, "NFV:LicenseAccount#add", x -> {
			ILicenseAccountManager mgr = Factory.getInstance(ILicenseAccountManager.class);
			// The response body is whatever save returns for the request account, not the request
			// object itself.
			LicenseAccount completedOss = mgr.save(account);
			return Response.ok(completedOss).build();
		});
	}

	@DELETE
	@Path(value = "{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response delete(@Context SecurityContext securityContext, @PathParam("id") String id) {
		return executeResourceOperation(securityContext, "NFV:LicenseAccount#delete", x -> {
			ILicenseAccountManager mgr = Factory.getInstance(ILicenseAccountManager.class);
			// remove reports whether an account was deleted, and false becomes 404.
			return (mgr.remove(id)) ? Response.ok().build() : errorResponse(Status.NOT_FOUND);
		});
	}

	@PUT
	@Path(value = "{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response update(@Context SecurityContext securityContext, @PathParam("id") String id,
			LicenseAccountImpl account) {
		return executeResourceOperation(securityContext, "NFV:LicenseAccount#write", x -> {
			ILicenseAccountManager mgr = Factory.getInstance(ILicenseAccountManager.class);
			// The request body is passed to save, the same call create uses, and a null result
			// becomes 404.
			LicenseAccount licAccount = mgr.save(account);
			return (licAccount != null) ? Response.ok(licAccount).build() : errorResponse(Status.NOT_FOUND);
		});
	}
}
