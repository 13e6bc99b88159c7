/*
 * Exposes REST endpoints under /nfv/nsd for listing, fetching, creating, importing, exporting,
 * enabling, disabling and deleting network service descriptors. Most endpoints hand
 * executeResourceOperation three things: the caller's SecurityContext, an action string of the
 * form NFV:NetworkServiceDescriptor#read, #write, #add or #delete, and a lambda. That lambda looks
 * up INsdManager from Factory on each call and maps the manager's result to an HTTP Response. A
 * null lookup maps to 404. A false result maps to 304 for enable and disable, and to 404 for
 * delete. The class keeps no per-request state.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.nfv.descriptor.interfaces.INsdManager;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.SampleObjectBuilders;
import com.obviro.rest.nfv.domain.descriptor.NetworkServiceDescriptorImpl;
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
import javax.ws.rs.core.SecurityContext;

import org.apache.log4j.Logger;

@Path("/nfv/nsd")
public class NsdResource extends AbstractResource {
    private static Logger log4j = Logger.getLogger(NsdResource.class);

    /**
     * Serves GET /nfv/nsd/sample-json. JAX-RS ranks a literal segment above the {id} template, so
     * this path never reaches get(securityContext, uuid). It takes no SecurityContext and returns
     * an example descriptor from SampleObjectBuilders.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("sample-json")
    public Response getSampleJson() {
        NetworkServiceDescriptor nsd = SampleObjectBuilders.nsd().build();
        return Response.ok(nsd).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@Context SecurityContext securityContext) {
        // The list is wrapped in Nsds and written to a JSON string with the mapper context for
        // that wrapper type, so Response.ok receives text. The single-item endpoints instead leave
        // serialization to the JAX-RS provider.
        return executeResourceOperation(securityContext, "NFV:NetworkServiceDescriptor#read", (x) -> {
            final INsdManager mgr = Factory.getInstance(INsdManager.class);
            final List<NetworkServiceDescriptor> nsdList = mgr.getAll();
            final NetworkServiceDescriptorImpl.Nsds wrapper = NetworkServiceDescriptorImpl.Nsds.from(nsdList);
            final String json = ObjectMapperSingleton.getContext(NetworkServiceDescriptorImpl.Nsds.class).writer().writeValueAsString(wrapper);
            return Response.ok(json).build();
        });
    }

    @GET
    @Path("{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
        return executeResourceOperation(securityContext, "NFV:NetworkServiceDescriptor#read", (x)-> {
            final INsdManager nsdManager = Factory.getInstance(INsdManager.class);
            final NetworkServiceDescriptor nsd = nsdManager.get(uuid);
            // A null from the manager is answered with 404 through errorResponse.
            return ( nsd != null ) ? Response.ok(nsd).build() : errorResponse(Response.Status.NOT_FOUND);
        });
    }

    @PUT
    @Path("{id}/disable")
    public Response disable(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
        return executeResourceOperation(securityContext, "NFV:NetworkServiceDescriptor#write", (x)->{
            final INsdManager mgr = Factory.getInstance(INsdManager.class);
            // A false result from disable is reported as 304 Not Modified, and true gives 200 with
            // no body. enable below uses the same mapping.
            return ( mgr.disable(uuid) ) ? Response.ok().build() : Response.status(Response.Status.NOT_MODIFIED).build();
        });
    }

    @PUT
    @Path("{id}/enable")
    public Response enable(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
        return executeResourceOperation(securityContext, "NFV:NetworkServiceDescriptor#write", (x)-> {
            final INsdManager mgr = Factory.getInstance(INsdManager.class);
            return (mgr.enable(uuid))?Response.ok().build():Response.status(Response.Status.NOT_MODIFIED).build();
        });
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response create(@Context SecurityContext securityContext, NetworkServiceDescriptorImpl nsd) {
        // Creation runs under the #add action rather than #write. It replies 200, not 201, with
        // the object that create returns rather than the posted body.
        return executeResourceOperation(securityContext, "NFV:NetworkServiceDescriptor#add", (x)-> {
            final INsdManager nsdManager = Factory.getInstance(INsdManager.class);
            final NetworkServiceDescriptor completeNsd = nsdManager.create(nsd);
            return Response.ok(completeNsd).build();
        });
    }

    @PUT
    @Path("{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response update(@Context SecurityContext securityContext, NetworkServiceDescriptorImpl nsd) {
        return Response.status(Response.Status.NOT_IMPLEMENTED).build();
    }

    @DELETE
    @Path("{id}")
    public Response delete(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
        return executeResourceOperation(securityContext, "NFV:NetworkServiceDescriptor#delete", (x)->{
            // OWUserException from delete becomes 400 carrying its message. A false return becomes
            // a bare 404 built without errorResponse. Any other exception is not caught here and
            // leaves the lambda.
            try {
                final INsdManager mgr = Factory.getInstance(INsdManager.class);
                return (mgr.delete(uuid)) ? Response.ok().build() : Response.status(Response.Status.NOT_FOUND).build();
            } catch (OWUserException e) {
                return errorResponse(Response.Status.BAD_REQUEST, e.getMessage());
            }
        });
    }

    @GET
    @Path("{id}/export")
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response exportDescriptor(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
        // GET /{id}/export can answer in JSON or XML, which JAX-RS picks by matching the request's
        // Accept header against the @Produces list. A null export gives 404.
        return executeResourceOperation(securityContext, "NFV:NetworkServiceDescriptor#read", (x) -> {
            final INsdManager nsdManager = Factory.getInstance(INsdManager.class);
            final NetworkServiceDescriptor nsd = nsdManager.exportDescriptor(uuid);
            return ( nsd != null ) ? Response.ok(nsd).build() : errorResponse(Response.Status.NOT_FOUND);
        });
    }

    @PUT
    @Path("import")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response importNsd(@Context SecurityContext securityContext, NetworkServiceDescriptorImpl nsd) {
        // JAX-RS ranks literal segments first, so PUT /nfv/nsd/import reaches this method, while
        // PUT /nfv/nsd/abc matches the {id} template of update. It shares create's #add action but
        // calls importDescriptor.
        return executeResourceOperation(securityContext, "NFV:NetworkServiceDescriptor#add", (x)-> {
            final INsdManager nsdManager = Factory.getInstance(INsdManager.class);
            final NetworkServiceDescriptor completeNsd = nsdManager.importDescriptor(nsd);
            return Response.ok(completeNsd).build();
        });
    }
}
