/*
 * Maps REST calls under /nfv/oss to an IOssInstanceManager fetched from Factory inside each
 * handler, covering get by id, list, register, update and removal of OSS instances. Every handler
 * runs its work as a lambda passed to executeResourceOperation, together with the caller's
 * SecurityContext and an NFV:OssInstance action string (#read, #add, #write or #delete). Null
 * lookups, empty lists, null update results and false delete results all map to 404 through
 * errorResponse.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.record.interfaces.IOssInstanceManager;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.api.record.OssInstance;
import com.obviro.rest.nfv.domain.record.OssInstanceImpl;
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

@Path("/nfv/oss")
public class OssResource extends AbstractResource {

    private static Logger log4j = Logger.getLogger(OssResource.class);

    @GET
    @Path("{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@Context SecurityContext securityContext, @PathParam("id") String id) {
        return executeResourceOperation(securityContext, "NFV:OssInstance#read", (x)-> {
            final IOssInstanceManager mgr = Factory.getInstance(IOssInstanceManager.class);
            final OssInstance Oss = mgr.get(id);
            // A null from get is answered with 404 via errorResponse.
            return ( Oss != null ) ? Response.ok(Oss).build() : errorResponse(Response.Status.NOT_FOUND);
        });
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAll(@Context SecurityContext securityContext) {
        return executeResourceOperation(securityContext, "NFV:OssInstance#read", (x)-> {
            final IOssInstanceManager mgr = Factory.getInstance(IOssInstanceManager.class);
            final List<OssInstance> ossList = mgr.getAll();
            // CollectionUtils.isNotEmpty is true only for a non-null list with at least one
            // element. A null list and an empty list both fall through to 404 rather than 200.
            if(CollectionUtils.isNotEmpty(ossList)) {
                final OssInstanceImpl.OssInstances wrapper = OssInstanceImpl.OssInstances.from(ossList);
                // The wrapper is written to a JSON string with the mapper context for
                // OssInstances, so the response entity is already text.
                final String json = ObjectMapperSingleton.getContext(OssInstanceImpl.OssInstances.class).writer().writeValueAsString(wrapper);
                return Response.ok(json).build();
            }
            return errorResponse(Response.Status.NOT_FOUND);
        });
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response registerOss(@Context SecurityContext securityContext, OssInstanceImpl ossImpl) {
        // Registration takes an OssInstanceImpl body and answers 200 with the instance the manager
        // returns from create.
        return executeResourceOperation(securityContext, "NFV:OssInstance#add", (x)-> {
            final IOssInstanceManager mgr = Factory.getInstance(IOssInstanceManager.class);
            final OssInstance completedOss= mgr.create(ossImpl);
            return Response.ok(completedOss).build();
        });
    }

    @DELETE
    @Path("{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response removeOss(@Context SecurityContext securityContext, @PathParam("id") String id) {
        return executeResourceOperation(securityContext, "NFV:OssInstance#delete",  (x)-> {
            final IOssInstanceManager mgr = Factory.getInstance(IOssInstanceManager.class);
            // delete reports its outcome as a boolean, and false becomes 404 via errorResponse.
            return (mgr.delete(id))?Response.ok().build():errorResponse(Response.Status.NOT_FOUND);
        });
    }

    @PUT
    @Path("{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateOss(@Context SecurityContext securityContext, @PathParam("id") String id, OssInstanceImpl ossImpl) {
        return executeResourceOperation(securityContext, "NFV:OssInstance#write", (x)-> {
            final IOssInstanceManager mgr = Factory.getInstance(IOssInstanceManager.class);
            // update receives the path id and the body separately, and a null result from update
            // is answered with 404.
            final OssInstance Oss = mgr.update(id, ossImpl);
            return ( Oss != null ) ? Response.ok(Oss).build() : errorResponse(Response.Status.NOT_FOUND);
        });
    }
}
