package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.domain.descriptor.VnfDescriptorImpl;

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
 * Every handler here answers 501 Not Implemented. Those wrapped in executeResourceOperation pass
 * the security context through it first.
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

        // This handler and update answer 501 directly, without going through
        // executeResourceOperation.
        return Response.status(Status.NOT_IMPLEMENTED).build();
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@Context SecurityContext securityContext) {

        return executeResourceOperation(securityContext, (x) -> {

            return Response.status(Status.NOT_IMPLEMENTED).build();
        });
    }

    @GET
    @Path("{id}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@Context SecurityContext securityContext, @PathParam("id") String uuid) {

        return executeResourceOperation(securityContext, (x) -> {

            return Response.status(Status.NOT_IMPLEMENTED).build();
        });
    }

    @PUT
    @Path("{id}")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response update(@Context SecurityContext securityContext, VnfDescriptorImpl vnfd) {

        return Response.status(Status.NOT_IMPLEMENTED).build();

    }

    @DELETE
    @Path("{id}")
    public Response delete(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
        return executeResourceOperation(securityContext, x -> {

            return Response.status(Status.NOT_IMPLEMENTED).build();

        });
    }

    /**
     * deleteAll takes the servlet request instead of a SecurityContext, and it does not go through
     * executeResourceOperation.
     */
    @DELETE
    @Path("all")
    public Response deleteAll(@Context HttpServletRequest request) {

        IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);

        try {
            return Response.status(Status.NOT_IMPLEMENTED).build();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The persistence context is closed on every path, including the 501 return from
            // inside try.
            context.close();
        }

        return Response.ok().build();
    }

    @PUT
    @Path("import")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response importVnfd(@Context SecurityContext securityContext, VnfDescriptorImpl vnfd) {
        return executeResourceOperation(securityContext, x -> {

            return Response.status(Status.NOT_IMPLEMENTED).build();

        });
    }

    @GET
    @Path("{id}/export")
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response exportDescriptor(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
        return executeResourceOperation(securityContext, x -> {

            return Response.status(Status.NOT_IMPLEMENTED).build();
        });
    }


    //endregion
}
