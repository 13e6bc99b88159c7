/*
 * Exposes license descriptors and license records over REST under /nfv/license. Every handler
 * hands its work to executeResourceOperation with the caller's security context and an operation
 * string of the form NFV:LicenseDescriptor#... or NFV:LicenseRecord#.... Each lambda fetches its
 * manager from Factory on every call. Descriptor handlers use ILicenseDescriptorManager and record
 * handlers use ILicenseRecordManager. The two record handlers nested under a descriptor first
 * resolve that descriptor by the path id, then use its oid to find or link records. Missing items
 * become a 404 through errorResponse.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.descriptor.interfaces.ILicenseDescriptorManager;
import com.obviro.nfv.record.interfaces.ILicenseRecordManager;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;
import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.obviro.rest.nfv.domain.license.LicenseDescriptorImpl;
import com.obviro.rest.nfv.domain.license.LicenseRecordImpl;
import com.obviro.rest.util.ObjectMapperSingleton;
import com.google.common.collect.Lists;

import io.swagger.annotations.ApiOperation;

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

@Path("/nfv/license")
public class LicenseResource extends AbstractResource {

	//region --- Constants ---
	private static Logger log4j = Logger.getLogger(OssResource.class);

	//endregion

	//region --- Handlers ---

	@GET
	@Path("/descriptors/{id}")
	@Produces({MediaType.APPLICATION_JSON})
	public Response get(@Context SecurityContext securityContext, @PathParam("id") String id) {
		// Looks up the descriptor by the path id; a null from the manager is the only case that
		// yields 404.
		return executeResourceOperation(securityContext, "NFV:LicenseDescriptor#read", x -> {
			ILicenseDescriptorManager mgr = Factory.getInstance( ILicenseDescriptorManager.class);
			LicenseDescriptor descriptor = mgr.get(id);
			return descriptor != null ? Response.ok(descriptor).build() : errorResponse(Status.NOT_FOUND);
		});
	}

	@GET
	@Path("/descriptors")
	@Produces({MediaType.APPLICATION_JSON})
	public Response getAll(@Context SecurityContext securityContext) {
		return executeResourceOperation(securityContext, "NFV:LicenseDescriptor#read", x -> {
			ILicenseDescriptorManager mgr = Factory.getInstance( ILicenseDescriptorManager.class);
			List<LicenseDescriptor> list = mgr.getAll();
			// The list is wrapped in the LicenseDescriptors container and written to a JSON string
			// with the ObjectMapperSingleton writer for that type, so the response body is already
			// serialized text rather than an entity left to the provider.
			LicenseDescriptorImpl.LicenseDescriptors wrapper = LicenseDescriptorImpl.LicenseDescriptors.from(list);
			String json = ObjectMapperSingleton.getContext(LicenseDescriptorImpl.LicenseDescriptors.class).writer().writeValueAsString(wrapper);

			return Response.ok(json).build();
		});
	}

	@POST
	@Path("/descriptors")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_JSON})
	public Response create(@Context SecurityContext securityContext, LicenseDescriptorImpl descriptor) {
		return executeResourceOperation(securityContext, "NFV:LicenseDescriptor#add", x -> {
			ILicenseDescriptorManager mgr = Factory.getInstance( ILicenseDescriptorManager.class);
			// The deserialized body goes to the manager as is, and the response body is the
			// descriptor the manager returns.
			LicenseDescriptor licDescriptor = mgr.create(descriptor);

			return Response.ok(licDescriptor).build();
		});
	}

	@DELETE
	@Path("/descriptors/{id}")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_JSON})
	public Response delete(@Context SecurityContext securityContext, @PathParam("id") String id) {
		return executeResourceOperation(securityContext, "NFV:LicenseDescriptor#delete", x -> {
			ILicenseDescriptorManager mgr = Factory.getInstance( ILicenseDescriptorManager.class);

			// When remove returns false, for example for an unknown id, the handler answers 404
			// rather than an empty success.
			return mgr.remove(id) ? Response.ok().build() : errorResponse(Status.NOT_FOUND);
		});
	}

	@PUT
	@Path("/descriptors/{id}")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_JSON})
	public Response update(@Context SecurityContext securityContext, @PathParam("id") String id, LicenseDescriptorImpl descriptor) {
		return executeResourceOperation(securityContext, "NFV:LicenseDescriptor#write", x -> {
			ILicenseDescriptorManager mgr = Factory.getInstance( ILicenseDescriptorManager.class);
			// The manager receives only the body; a null from update is reported as 404.
			LicenseDescriptor licDescriptor = mgr.update(descriptor);

			return licDescriptor != null ? Response.ok(licDescriptor).build() : errorResponse(Status.NOT_FOUND);
		});
	}

	@GET
	@Path("/descriptors/{id}/export")
	@Produces({MediaType.APPLICATION_JSON})
	public Response exportLicense(@Context SecurityContext securityContext, @PathParam("id") String id) {
		return executeResourceOperation(securityContext, "NFV:LicenseDescriptor#read", x -> {
			ILicenseDescriptorManager mgr = Factory.getInstance( ILicenseDescriptorManager.class);
			LicenseDescriptor descriptor = mgr.get(id);

			if (descriptor != null) {
				// exported copy carries no account or instance data
				descriptor = descriptor.toBuilder()
						.account(null)
						.instances(null)
						.build();

				// The copy is serialized with the mapper context for the concrete
				// LicenseDescriptorImpl type and returned as a JSON string.
				String json = ObjectMapperSingleton.getContext(LicenseDescriptorImpl.class).writer().writeValueAsString(descriptor);
				return Response.ok(json).build();

			} else return errorResponse(Status.NOT_FOUND);
		});
	}

	@GET
	@Path("/descriptors/{id}/records")
	@Produces({MediaType.APPLICATION_JSON})
	public Response getLicenseInstances(@Context SecurityContext securityContext, @PathParam("id") String id) {
		return executeResourceOperation(securityContext, "NFV:LicenseRecord#read", x -> {
			ILicenseDescriptorManager descriptorMgr = Factory.getInstance( ILicenseDescriptorManager.class);
			LicenseDescriptor descriptor = descriptorMgr.get(id);

			if (descriptor == null) return errorResponse(Status.NOT_FOUND);

			ILicenseRecordManager instanceMgr = Factory.getInstance( ILicenseRecordManager.class);
			// Records are found by the stored descriptor's oid, not by the raw path id. The 404
			// above is what tells an unknown descriptor apart from one that has no records.
			List<LicenseRecord> licenses = instanceMgr.getByDescriptorId(descriptor.getOid());
			LicenseRecordImpl.LicenseRecords records = LicenseRecordImpl.LicenseRecords.from(licenses);

			return Response.ok(records).build();
		});
	}

	@GET
	@Path("/records")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_JSON})
	public Response getRecords(@Context SecurityContext securityContext) {
		return executeResourceOperation(securityContext, "NFV:LicenseRecord#read", x -> {
			ILicenseRecordManager instanceMgr = Factory.getInstance( ILicenseRecordManager.class);
			List<LicenseRecord> licenses = instanceMgr.getAll();
			// The manager's full list is wrapped in the LicenseRecords container, with no paging
			// or filtering.
			LicenseRecordImpl.LicenseRecords records = LicenseRecordImpl.LicenseRecords.from(licenses);

			return Response.ok(records).build();
		});
	}

	@GET
	@Path("/records/{id}")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_JSON})
	public Response getRecord(@Context SecurityContext securityContext, @PathParam("id") String id) {
		return executeResourceOperation(securityContext, "NFV:LicenseRecord#read", x -> {
			ILicenseRecordManager instanceMgr = Factory.getInstance( ILicenseRecordManager.class);

			LicenseRecord license = instanceMgr.get(id);
			return license != null ? Response.ok(license).build() : errorResponse(Status.NOT_FOUND);
		});
	}

	@POST
	@Path("descriptors/{id}/records")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(value = "Create pool of License Records for Descriptor", response = LicenseRecordImpl.class, responseContainer = "List")
	public Response createRecords(@Context SecurityContext securityContext,
								  @PathParam("id") String id ,
								  LicenseRecordImpl.LicenseRecords records) {

		return executeResourceOperation(securityContext, "NFV:LicenseRecord#add", x -> {
			ILicenseRecordManager instanceMgr = Factory.getInstance(ILicenseRecordManager.class);
			ILicenseDescriptorManager descriptorMgr = Factory.getInstance( ILicenseDescriptorManager.class);

			LicenseDescriptor descriptor = descriptorMgr.get(id);
			if (descriptor == null) return errorResponse(Status.NOT_FOUND);

			// The posted list is copied into a mutable ArrayList so its entries can be replaced in
			// place.
			List<LicenseRecord> licenses = Lists.newArrayList(records.getList());
			for (int i = 0; i < licenses.size(); i++) {
				// Each record is rebuilt with the descriptor's oid as descriptorId, overwriting
				// any value in the body. If three records are posted, all three are linked to the
				// descriptor named in the path before import.
				licenses.set(i, licenses.get(i).toBuilder().descriptorId(descriptor.getOid()).build());
			}

			// The response lists what importLicenses returns, not the records as posted.
			List<LicenseRecord> savedItems = instanceMgr.importLicenses(licenses);
			LicenseRecordImpl.LicenseRecords container = LicenseRecordImpl.LicenseRecords.from(savedItems);
			return Response.ok(container).build();
		});
	}

	//endregion
}
