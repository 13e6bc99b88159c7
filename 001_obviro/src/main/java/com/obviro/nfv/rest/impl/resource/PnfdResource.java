/*
 * Offers REST endpoints under /nfv/pnfd for PNF descriptors: a sample document, list, fetch by id,
 * create, update, enable, disable and delete. Every method except the sample one passes
 * executeResourceOperation the SecurityContext, an NFV:PnfDescriptor action string and a lambda.
 * That lambda obtains IPnfdManager from Factory and turns its return value into a Response.
 * Boolean manager results map to 200 or an error status. Object results go back as the entity for
 * the JAX-RS provider to serialize, except the list, which is written to JSON text first.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.descriptor.interfaces.IPnfdManager;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.api.descriptor.PnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.SampleObjectBuilders;
import com.obviro.rest.nfv.domain.descriptor.PnfDescriptorImpl;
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

@Path("/nfv/pnfd")
public class PnfdResource extends AbstractResource {
    private static Logger log4j = Logger.getLogger(PnfdResource.class);

    /**
     * GET /nfv/pnfd/sample-json is matched here rather than by the {id} template, since JAX-RS
     * favours literal segments. It needs no SecurityContext and returns an example from
     * SampleObjectBuilders.pnfd().
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("sample-json")
    public Response getSampleJson() {
        PnfDescriptor pnfd = SampleObjectBuilders.pnfd().build();
        return Response.ok(pnfd).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@Context SecurityContext securityContext) {
        return executeResourceOperation(securityContext, "NFV:PnfDescriptor#read", (x)-> {
            final IPnfdManager pnfdManager = Factory.getInstance(IPnfdManager.class);
            final List<PnfDescriptor> pnfdList = pnfdManager.getAll();
            // The list is wrapped in Pnfds and written to a JSON string using the mapper context
            // for that wrapper class, so the entity handed to Response.ok is already text.
            final PnfDescriptorImpl.Pnfds wrapper = PnfDescriptorImpl.Pnfds.from(pnfdList);
            final String json = ObjectMapperSingleton.getContext(PnfDescriptorImpl.Pnfds.class).writer().writeValueAsString(wrapper);
            return Response.ok(json).build();
        });
    }

    @GET
    @Path("{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
        return executeResourceOperation(securityContext, "NFV:PnfDescriptor#read", (x)->{
            final IPnfdManager pnfdManager = Factory.getInstance(IPnfdManager.class);
            final PnfDescriptor pnfd = pnfdManager.get(uuid);
            // A missing descriptor is answered with a bare 404 built directly, rather than through
            // errorResponse as in NsdResource.
            return ( pnfd != null ) ? Response.ok(pnfd).build() : Response.status(Response.Status.NOT_FOUND).build();
        });
    }

    @PUT
    @Path("{id}/disable")
    public Response disable(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
        return executeResourceOperation(securityContext, "NFV:PnfDescriptor#write", (x) -> {
            final IPnfdManager pnfdManager = Factory.getInstance(IPnfdManager.class);
            // A false result from disable yields 304 Not Modified, and true yields 200 with no
            // entity. enable uses the same mapping.
            return (pnfdManager.disable(uuid)) ? Response.ok().build() : Response.status(Response.Status.NOT_MODIFIED).build();
        });
    }

    @PUT
    @Path("{id}/enable")
    public Response enable(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
        return executeResourceOperation(securityContext, "NFV:PnfDescriptor#write", (x) -> {
            final IPnfdManager pnfdManager = Factory.getInstance(IPnfdManager.class);
            return (pnfdManager.enable(uuid)) ? Response.ok().build() : Response.status(Response.Status.NOT_MODIFIED).build();
        });
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response create(@Context SecurityContext securityContext, PnfDescriptorImpl pnfd) {
        // create runs under the #add action, not #write, and the 200 response carries the
        // descriptor returned by the manager.
        return executeResourceOperation(securityContext, "NFV:PnfDescriptor#add", (x) -> {
            final IPnfdManager pnfdManager = Factory.getInstance(IPnfdManager.class);
            final PnfDescriptor completePnfd = pnfdManager.create(pnfd);
            return Response.ok(completePnfd).build();
        });
    }

    @PUT
    @Path("{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response update(@Context SecurityContext securityContext, @PathParam("id") String uuid, PnfDescriptorImpl pnfd) {
        // Update takes the id from the path and the new content from the body. It runs under the
        // #write action shared with enable and disable, and returns whatever update hands back as
        // the entity.
        return executeResourceOperation(securityContext, "NFV:PnfDescriptor#write", (x) -> {
            final IPnfdManager pnfdManager = Factory.getInstance(IPnfdManager.class);
            final PnfDescriptor completePnfd = pnfdManager.update(uuid, pnfd);
            return Response.ok(completePnfd).build();
        });
    }

    @DELETE
    @Path("{id}")
    public Response delete(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
        return executeResourceOperation(securityContext, "NFV:PnfDescriptor#delete", (x) -> {
            final IPnfdManager pnfdManager = Factory.getInstance(IPnfdManager.class);
            // A false result from delete is reported as a bare 404.
            return (pnfdManager.delete(uuid)) ? Response.ok().build() : Response.status(Response.Status.NOT_FOUND).build();
        });
    }
}
