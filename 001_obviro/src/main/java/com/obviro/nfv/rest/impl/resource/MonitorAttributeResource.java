/*
 * Reads, updates, deletes, imports and exports monitor attributes through an
 * IMonitorAttributeManager fetched from Factory on each call. Update first loads the stored
 * attribute by the path id and rewrites the body's oid to match it. Delete checks that the
 * attribute exists before deleting it. deleteAll differs from the rest: it takes the servlet
 * request, obtains an IClosablePersistenceContext itself and deletes attributes one by one.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.nfv.descriptor.interfaces.IMonitorAttributeManager;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.api.descriptor.MonitorAttribute;
import com.obviro.rest.nfv.api.descriptor.SampleObjectBuilders;
import com.obviro.rest.nfv.domain.descriptor.MonitorAttributeImpl;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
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

/**
 * REST endpoints for monitor attributes, served by the IMonitorAttributeManager. Those wrapped in
 * executeResourceOperation pass the security context through it first.
 */
@Path("/nfv/monitor/attributes")
public class MonitorAttributeResource extends AbstractResource {
    //region --- Constants ---
    private static Logger log4j = Logger.getLogger(MonitorAttributeResource.class);
    //endregion

    //region --- Handlers ---

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("sample-json")
    public Response getSampleJson() {

        // This handler does not go through executeResourceOperation.
        MonitorAttribute attribute = SampleObjectBuilders.monitorAttribute().build();
        // The sample is built in memory only, and nothing is read from the manager.
        return Response.ok(attribute).build();
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@Context SecurityContext securityContext) {

        return executeResourceOperation(securityContext, (x) -> {
            IMonitorAttributeManager mgr = Factory.getInstance(IMonitorAttributeManager.class);
            // The manager's list is returned as the entity, so an empty store still gives 200.
            return Response.ok(mgr.getAll()).build();
        });
    }

    @GET
    @Path("{id}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@Context SecurityContext securityContext, @PathParam("id") String uuid) {

        return executeResourceOperation(securityContext, (x) -> {
            IMonitorAttributeManager mgr = Factory.getInstance(IMonitorAttributeManager.class);
            MonitorAttribute attribute = mgr.get(uuid);
            return (attribute != null) ? Response.ok(attribute).build() : Response.status(Status.NOT_FOUND).build();
        });
    }

    @PUT
    @Path("{id}")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response update(@Context SecurityContext securityContext, @PathParam("id") String uuid, MonitorAttributeImpl attribute) {

        return executeResourceOperation(securityContext, x -> {
            IMonitorAttributeManager mgr = Factory.getInstance(IMonitorAttributeManager.class);
            // The attribute named in the path is updated, whatever id the body carries.
            MonitorAttribute stored = mgr.get(uuid);
            // When the path id is unknown, the manager's update is never called and updated stays
            // null, which gives 404. An update that returns null is reported the same way.
            MonitorAttribute updated = (stored != null) ? mgr.update(attribute.toBuilder().oid(stored.getOid()).build()) : null;
            return (updated != null) ? Response.ok(updated).build() : Response.status(Status.NOT_FOUND).build();
        });
    }

    @DELETE
    @Path("{id}")
    public Response delete(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
        return executeResourceOperation(securityContext, x -> {
            IMonitorAttributeManager mgr = Factory.getInstance(IMonitorAttributeManager.class);
            // The && short-circuits, so delete runs only when getById finds the attribute. A false
            // from delete is also reported as 404.
            return (mgr.getById(uuid) != null && mgr.delete(uuid)) ? Response.ok().build()
                    : Response.status(Status.NOT_FOUND).build();
        });
    }

    @DELETE
    @Path("all")
    public Response deleteAll(@Context HttpServletRequest request) {

        // The context is obtained before the try so that the finally block can close it. DELETE
        // all is matched here rather than by delete with id all, since the literal path outranks
        // {id}.
        IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);

        try {
            IMonitorAttributeManager mgr = Factory.getInstance(IMonitorAttributeManager.class);
            // Each attribute is deleted by its own oid. The first exception ends the loop, and the
            // handler logs it and answers 500.
            for (MonitorAttribute attribute : mgr.getAll()) {
                mgr.delete(attribute.getOid());
            }
        } catch (Exception e) {
            log4j.error("Deleting all monitor attributes failed", e);
            return errorResponse(Status.INTERNAL_SERVER_ERROR);
        } finally {
            // The persistence context is closed on every path.
            context.close();
        }

        return Response.ok().build();
    }

    @PUT
    @Path("import")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response importVnfd(@Context SecurityContext securityContext, MonitorAttributeImpl attribute) {
        // PUT import is matched here, not by update with id import, because the literal path
        // outranks {id}. Whatever importDescriptor returns becomes the body.
        return executeResourceOperation(securityContext, x -> {
            IMonitorAttributeManager mgr = Factory.getInstance(IMonitorAttributeManager.class);
            return Response.ok(mgr.importDescriptor(attribute)).build();
        });
    }

    @GET
    @Path("{id}/export")
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response exportDescriptor(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
        return executeResourceOperation(securityContext, x -> {
            IMonitorAttributeManager mgr = Factory.getInstance(IMonitorAttributeManager.class);
            // The entity is produced as JSON or XML according to the request's Accept header, as
            // listed in @Produces.
            MonitorAttribute attribute = mgr.exportDescriptor(uuid);
            return (attribute != null) ? Response.ok(attribute).build() : errorResponse(Status.NOT_FOUND);
        });
    }


    //endregion
}
