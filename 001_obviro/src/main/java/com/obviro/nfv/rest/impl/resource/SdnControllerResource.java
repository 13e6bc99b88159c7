/*
 * Serves REST endpoints under /nfv/sdn for SDN controller records: a sample document, fetch by id,
 * list, register, update and remove. Apart from the sample endpoint, each handler gives
 * executeResourceOperation the SecurityContext, an NFV:SdnController action string and a lambda.
 * That lambda looks up ISdnControllerInstanceManager through Factory and turns its result into a
 * Response. Null lookups, null update results and false deletes all become 404 via errorResponse.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.sdn.interfaces.ISdnControllerInstanceManager;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.api.record.builders.SampleObjectBuilders;
import com.obviro.rest.nfv.api.sdn.SdnController;
import com.obviro.rest.nfv.domain.sdn.SdnControllerImpl;
import com.obviro.rest.util.ObjectMapperSingleton;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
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

@Path("/nfv/sdn")
public class SdnControllerResource extends AbstractResource {

    private static Logger log4j = Logger.getLogger(SdnControllerResource.class);

    // ---------- Common

    @GET
    @Path("sample-json")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSampleJson(@Context HttpServletRequest request) {
        // The sample comes from SampleObjectBuilders in the record.builders package, not the
        // descriptor builders of the NSD and PNFD resources, and no SecurityContext is taken.
        // JAX-RS matches the literal sample-json segment before the {id} template, so GET
        // /nfv/sdn/sample-json lands here and not in getController.
        return Response.ok(SampleObjectBuilders.sdn().build()).build();
    }

    // ---------- SDN Controllers

    @GET
    @Path("{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getController(@Context SecurityContext securityContext, @PathParam("id") String id) {
        return executeResourceOperation(securityContext, "NFV:SdnController#read", (x)-> {
            final ISdnControllerInstanceManager mgr = Factory.getInstance(ISdnControllerInstanceManager.class);
            final SdnController controller = mgr.get(id);
            // A null controller from get is answered with 404 via errorResponse.
            return ( controller != null ) ? Response.ok(controller).build() : errorResponse(Response.Status.NOT_FOUND);
        });
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@Context SecurityContext securityContext) {
        return executeResourceOperation(securityContext, "NFV:SdnController#read", (x)-> {
            final ISdnControllerInstanceManager mgr = Factory.getInstance(ISdnControllerInstanceManager.class);
            final List<SdnController> list = mgr.getAll();
            // Only a null list is treated as not found. An empty list still goes through the
            // wrapper and returns 200, unlike OssResource, which also answers 404 for an empty
            // list.
            if(list != null) {
                final SdnControllerImpl.SdnControllers wrapper = SdnControllerImpl.SdnControllers.from(list);
                // The wrapper is written to a JSON string with the mapper context for
                // SdnControllers, so Response.ok receives text.
                final String json = ObjectMapperSingleton.getContext(SdnControllerImpl.SdnControllers.class).writer().writeValueAsString(wrapper);
                return Response.ok(json).build();
            }
            return errorResponse(Response.Status.NOT_FOUND);
        });
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response registerController(@Context SecurityContext securityContext, SdnControllerImpl controllerImpl) {
        // Registration runs under the #add action and returns the controller produced by create
        // rather than the posted body.
        return executeResourceOperation(securityContext, "NFV:SdnController#add", (x)-> {
            final ISdnControllerInstanceManager mgr = Factory.getInstance(ISdnControllerInstanceManager.class);
            final SdnController controller = mgr.create(controllerImpl);
            return Response.ok(controller).build();
        });
    }

    @DELETE
    @Path("{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response removeController(@Context SecurityContext securityContext, @PathParam("id") String id) {
        return executeResourceOperation(securityContext, "NFV:SdnController#delete", (x)-> {
            final ISdnControllerInstanceManager mgr = Factory.getInstance(ISdnControllerInstanceManager.class);
            // delete's boolean maps true to 200 with no body and false to 404.
            return mgr.delete(id) ? Response.ok().build() : errorResponse(Response.Status.NOT_FOUND);
        });
    }

    @PUT
    @Path("{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateController(@Context SecurityContext securityContext, @PathParam("id") String id,
                                     SdnControllerImpl controllerImpl) {
        return executeResourceOperation(securityContext, "NFV:SdnController#write", (x)-> {
            final ISdnControllerInstanceManager mgr = Factory.getInstance(ISdnControllerInstanceManager.class);
            // Update receives the path id and the body separately, and a null result is answered
            // with 404.
            final SdnController controller = mgr.update(id, controllerImpl);
            return ( controller != null ) ? Response.ok(controller).build() : errorResponse(Response.Status.NOT_FOUND);
        });
    }

}
