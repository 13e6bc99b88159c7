/*
 * JAX-RS endpoints under /nfv/vnfm that list, fetch, register, update and remove VNFM instances,
 * and also return a sample document. Apart from the sample endpoint, each handler runs inside
 * executeResourceOperation with a "NFV:VnfmInstance#action" permission string, fetches an
 * IVnfmInstanceManager from Factory and turns its result into a response. Missing records are
 * reported through errorResponse with NOT_FOUND.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.record.interfaces.IVnfmInstanceManager;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.api.record.VnfmInstance;
import com.obviro.rest.nfv.api.record.builders.SampleObjectBuilders;
import com.obviro.rest.nfv.domain.record.VnfmInstanceImpl;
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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

@Path("/nfv/vnfm")
public class VnfmResource
extends AbstractResource
{
  private static Logger log4j=Logger.getLogger(VnfmResource.class);
  
  @GET
  @Path("sample-json")
  @Produces({"application/json"})
  public Response getSampleJson(@Context HttpServletRequest request)
  {
    // This handler takes no SecurityContext and does not go through executeResourceOperation. It
    // returns whatever SampleObjectBuilders.vnfm() builds, and the injected request is never read.
    return Response.ok(SampleObjectBuilders.vnfm().build()).build();
  }
  
  @GET
  @Path("{id}")
  @Produces({"application/json"})
  public Response getVnfm(@Context SecurityContext securityContext, @PathParam("id") final String id)
  {
    return executeResourceOperation(securityContext, "NFV:VnfmInstance#read", cache ->
    {
        IVnfmInstanceManager mgr = (IVnfmInstanceManager)Factory.getInstance(IVnfmInstanceManager.class);
        
        VnfmInstance vnfm = mgr.get(id);
        // A null from get is mapped to 404 through errorResponse.
        return vnfm != null ? Response.ok(vnfm).build() : 
          errorResponse(Response.Status.NOT_FOUND);
    });
  }
  
  @GET
  @Produces({"application/json"})
  public Response get(@Context SecurityContext securityContext)
  {
    return executeResourceOperation(securityContext, "NFV:VnfmInstance#read", cache ->
    {
        IVnfmInstanceManager mgr = (IVnfmInstanceManager)Factory.getInstance(IVnfmInstanceManager.class);
        
        List<VnfmInstance> vnfmList = mgr.getAll();
        // CollectionUtils.isNotEmpty is false for both null and an empty list, so having no
        // instances at all yields 404 rather than an empty array. Otherwise the list is wrapped
        // and serialized to a JSON string, as in the VNFD listing.
        if (CollectionUtils.isNotEmpty(vnfmList))
        {
          VnfmInstanceImpl.VnfmInstances wrapper = VnfmInstanceImpl.VnfmInstances.from(vnfmList);
          String json = ObjectMapperSingleton.getContext(VnfmInstanceImpl.VnfmInstances.class).writer().writeValueAsString(wrapper);
          return Response.ok(json).build();
        }
        return errorResponse(Response.Status.NOT_FOUND);
    });
  }
  
  @POST
  @Consumes({"application/json"})
  @Produces({"application/json"})
  public Response registerVnfm(@Context SecurityContext securityContext, final VnfmInstanceImpl vnfmImpl)
  {
    return executeResourceOperation(securityContext, "NFV:VnfmInstance#add", cache ->
    {
        IVnfmInstanceManager mgr = (IVnfmInstanceManager)Factory.getInstance(IVnfmInstanceManager.class);
        
        // The instance returned by create is what the client receives, not the request body.
        VnfmInstance completedVnfm = mgr.create(vnfmImpl);
        return Response.ok(completedVnfm).build();
    });
  }
  
  @DELETE
  @Path("{id}")
  @Consumes({"application/json"})
  @Produces({"application/json"})
  public Response removeVnfm(@Context SecurityContext securityContext, @PathParam("id") final String id)
  {
    return executeResourceOperation(securityContext, "NFV:VnfmInstance#delete", cache ->
    {
        IVnfmInstanceManager mgr = (IVnfmInstanceManager)Factory.getInstance(IVnfmInstanceManager.class);
        
        // A false from delete becomes 404, and exceptions are left to executeResourceOperation.
        return mgr.delete(id) ? Response.ok().build() : errorResponse(Response.Status.NOT_FOUND);
    });
  }
  
  @PUT
  @Path("{id}")
  @Consumes({"application/json"})
  @Produces({"application/json"})
  public Response updateVnfm(@Context SecurityContext securityContext, @PathParam("id") final String id, final VnfmInstanceImpl vnfmImpl)
  {
    return executeResourceOperation(securityContext, "NFV:VnfmInstance#write", cache ->
    {
        IVnfmInstanceManager mgr = (IVnfmInstanceManager)Factory.getInstance(IVnfmInstanceManager.class);
        
        // The path id and the body are passed to update separately, and a null result is reported
        // as 404.
        VnfmInstance vnfm = mgr.update(id, vnfmImpl);
        return vnfm != null ? Response.ok(vnfm).build() : errorResponse(Response.Status.NOT_FOUND);
    });
  }
}
