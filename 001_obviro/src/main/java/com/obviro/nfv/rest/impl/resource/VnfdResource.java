/*
 * JAX-RS endpoints under /nfv/vnfd that list, fetch, enable, disable, update, delete, import,
 * export and branch VNF descriptors. Every handler passes the caller's SecurityContext, a
 * permission string of the form "NFV:VnfDescriptor#action" and a lambda to the inherited
 * executeResourceOperation, and the lambda does the actual work. Inside each lambda an
 * IVnfdManager is fetched from Factory on that call rather than kept in a field, and the handler
 * turns the manager's return value into an HTTP status. Reads use the #read permission, changes
 * use #write, import and branch use #add, and removal uses #delete.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.domain.descriptor.BranchVnfDescriptorImpl;
import com.obviro.rest.nfv.domain.descriptor.VnfDescriptorImpl;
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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.log4j.Logger;

@Path("/nfv/vnfd")
public class VnfdResource
        extends AbstractResource {
    private static Logger log4j = Logger.getLogger(VnfdResource.class);

    @GET
    @Produces({"application/json"})
    public Response get(@Context SecurityContext securityContext) {
        // The list is wrapped in a Vnfds object and written to a JSON string by a writer that
        // ObjectMapperSingleton supplies for that wrapper class, so the response entity is already
        // text. The single-item endpoints instead hand their object to the framework to serialize.
        // Unlike the VNFM listing, no emptiness check is made here, so an empty list still goes
        // through the wrapper and is answered with 200.
        return executeResourceOperation(securityContext, "NFV:VnfDescriptor#read", cache -> {
            IVnfdManager vnfdManager = (IVnfdManager) Factory.getInstance(IVnfdManager.class);
            List<VnfDescriptor> vnfdList = vnfdManager.getAll();
            VnfDescriptorImpl.Vnfds wrapper = VnfDescriptorImpl.Vnfds.from(vnfdList);
            String json = ObjectMapperSingleton.getContext(VnfDescriptorImpl.Vnfds.class)
                    .writer().writeValueAsString(wrapper);
            return Response.ok(json).build();
        });
    }

    @GET
    @Path("{id}")
    @Produces({"application/json"})
    public Response get(@Context SecurityContext securityContext, @PathParam("id") final String uuid) {
        return executeResourceOperation(securityContext, "NFV:VnfDescriptor#read", cache -> {
            IVnfdManager vnfdManager = (IVnfdManager) Factory.getInstance(IVnfdManager.class);
            VnfDescriptor vnfd = vnfdManager.get(uuid);
            // A null from the manager becomes a bare 404 with no entity. It is built directly
            // rather than through errorResponse, as the export endpoint does.
            return vnfd != null ? Response.ok(vnfd).build() :
                    Response.status(Response.Status.NOT_FOUND).build();
        });
    }

    @PUT
    @Path("{id}/disable")
    public Response disable(@Context SecurityContext securityContext, @PathParam("id") final String uuid) {
        return executeResourceOperation(securityContext, "NFV:VnfDescriptor#write", cache -> {
            IVnfdManager vnfdManager = (IVnfdManager) Factory.getInstance(IVnfdManager.class);
            // A false result (nothing changed) maps to 304 Not Modified, and a true result maps to
            // 200 with no entity; enable below uses the same mapping.
            boolean isChanged = vnfdManager.disable(uuid);
            return (!isChanged) ? Response.status(Response.Status.NOT_MODIFIED).build() :
                    Response.ok().build();
        });
    }

    @PUT
    @Path("{id}/enable")
    public Response enable(@Context SecurityContext securityContext, @PathParam("id") final String uuid) {
        return executeResourceOperation(securityContext, "NFV:VnfDescriptor#write", cache -> {
            IVnfdManager vnfdManager = (IVnfdManager) Factory.getInstance(IVnfdManager.class);
            boolean isChanged = vnfdManager.enable(uuid);
            return (!isChanged) ? Response.status(Response.Status.NOT_MODIFIED).build() :
                    Response.ok().build();
        });
    }

    @PUT
    @Path("{id}")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    public Response update(@Context SecurityContext securityContext, final VnfDescriptorImpl vnfd) {
        // Only the deserialized body is passed to the manager. Whatever update returns, not the
        // request body, is sent back with 200.
        return executeResourceOperation(securityContext, "NFV:VnfDescriptor#write", cache -> {
            IVnfdManager vnfdManager = (IVnfdManager) Factory.getInstance(IVnfdManager.class);
            VnfDescriptor update = vnfdManager.update(vnfd);
            return Response.ok(update).build();
        });
    }

    @DELETE
    @Path("{id}")
    public Response delete(@Context SecurityContext securityContext, @PathParam("id") final String uuid) {
        return executeResourceOperation(securityContext, "NFV:VnfDescriptor#delete", cache -> {
            // An OWUserException from lookup or delete becomes a 400 carrying the exception's
            // message, and a false return becomes 404. Any other exception is left to
            // executeResourceOperation.
            try {
                IVnfdManager vnfdManager = (IVnfdManager) Factory.getInstance(IVnfdManager.class);
                return vnfdManager.delete(uuid) ?
                        Response.ok().build() : Response.status(Response.Status.NOT_FOUND).build();

            } catch (OWUserException e) {
                return errorResponse(Response.Status.BAD_REQUEST, e.getMessage());
            }
        });
    }

    @PUT
    @Path("import")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    public Response importVnfd(@Context SecurityContext securityContext, final VnfDescriptorImpl vnfd) {
        // Import is gated by #add rather than #write, and the client receives the descriptor
        // returned by importDescriptor, not the one it sent.
        return executeResourceOperation(securityContext, "NFV:VnfDescriptor#add", cache -> {
            IVnfdManager vnfdManager = (IVnfdManager) Factory.getInstance(IVnfdManager.class);
            VnfDescriptor completedVnfd = vnfdManager.importDescriptor(vnfd);
            return Response.ok(completedVnfd).build();
        });
    }

    @GET
    @Path("{id}/export")
    @Produces({"application/json", "application/xml"})
    public Response exportDescriptor(@Context SecurityContext securityContext, @PathParam("id") final String uuid) {
        return executeResourceOperation(securityContext, "NFV:VnfDescriptor#read", serviceCache -> {
            IVnfdManager vnfdManager = (IVnfdManager) Factory.getInstance(IVnfdManager.class);
            VnfDescriptor vnfd = vnfdManager.exportDescriptor(uuid);
            // The response can be JSON or XML according to the Produces list, and a null result is
            // reported through errorResponse with NOT_FOUND.
            return vnfd != null ? Response.ok(vnfd).build() : errorResponse(Response.Status.NOT_FOUND);
        });
    }

    @POST
    @Path("{id}/branch")
    @Consumes({"application/json"})
    @Produces({"application/json", "application/xml"})
    public Response branchDescriptor(final @Context SecurityContext securityContext,
                                     final @PathParam("id") String uuid, final BranchVnfDescriptorImpl vnf) {
        // Branching is gated by #add. The base descriptor is loaded by the path id and passed to
        // branchDescriptor, and the manager's result is returned with 200.
        return executeResourceOperation(securityContext, "NFV:VnfDescriptor#add", serviceCache -> {
            IVnfdManager vnfdManager = (IVnfdManager) Factory.getInstance(IVnfdManager.class);
            VnfDescriptor baseVnfd = vnfdManager.get(uuid);

            baseVnfd.toBuilder()
                    .name(vnf.getName())
                    .description(vnf.getDescription())
                    .version(vnf.getVersion())
                    .descriptorVersion(vnf.getDescriptorVersion());

            VnfDescriptor vnfd = vnfdManager.branchDescriptor(baseVnfd);

            return Response.ok(vnfd).build();
        });
    }

}
