/*
 * Serves JAX-RS endpoints under /nfv/vim that read, register, update and delete VIM records
 * through IVimInstanceManager. It also lists a VIM's namespaces and hostnames through
 * IVimResourceManager. Each secured handler passes the security context, an operation key and a
 * lambda to the inherited executeResourceOperation. The namespace and hostname lookups run in
 * order: the VIM record is fetched first, and only if it exists is a resource manager obtained for
 * it. That manager is asked for names, which are sorted and wrapped in SimpleListResult.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.common.SimpleListResult;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.builders.SampleObjectBuilders;
import com.obviro.rest.nfv.domain.record.VimImpl;
import com.obviro.rest.util.ObjectMapperSingleton;

import java.util.Collections;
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
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import org.apache.log4j.Logger;

@Path("/nfv/vim")
public class VimResource extends AbstractResource {

	private static Logger log4j = Logger.getLogger(VimResource.class);

	@GET
	@Path("sample-json")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getSampleJson(@Context HttpServletRequest request) {
		// The sample endpoint bypasses executeResourceOperation and returns a VIM from the sample
		// builder, so it needs no operation key.
		return Response.ok(SampleObjectBuilders.vim().build()).build();
	}

	@GET
	@Path("{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getVim(@Context SecurityContext securityContext, @PathParam("id") String id) {

		return executeResourceOperation(securityContext, "NFV:VimInstance#read", x -> {

			IVimInstanceManager mgr = (IVimInstanceManager) Factory.getInstance(IVimInstanceManager.class);

			// A null VIM from the instance manager is mapped to 404.
			VIM vim = mgr.get(id);

			if (vim != null) {
				return Response.ok(vim).build();
			} else {
				return errorResponse(Status.NOT_FOUND);
			}
		});
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context SecurityContext securityContext) {

		return executeResourceOperation(securityContext, "NFV:VimInstance#read", x -> {
			IVimInstanceManager mgr = (IVimInstanceManager) Factory.getInstance(IVimInstanceManager.class);

			// Unlike the image listing, there is no null or empty branch here. Whatever getAll
			// returns is wrapped in Vims, serialized to a JSON string and sent with 200.
			List<VIM> vimList = mgr.getAll();

			VimImpl.Vims wrapper = VimImpl.Vims.from(vimList);

			String json = ObjectMapperSingleton.getContext(VimImpl.Vims.class).writer().writeValueAsString(wrapper);
			return Response.ok(json).build();
		});
	}

	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response registerVim(@Context SecurityContext securityContext, VimImpl vimImpl) {
		return executeResourceOperation(securityContext, "NFV:VimInstance#add", x -> {

			IVimInstanceManager mgr = (IVimInstanceManager) Factory.getInstance(IVimInstanceManager.class);

			// The response carries the VIM returned by create, not the request body, so any fields
			// the manager fills in appear in the reply.
			VIM completedVim = mgr.create(vimImpl);

			return Response.ok(completedVim).build();
		});

	}

	@DELETE
	@Path("{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response removeVim(@Context SecurityContext securityContext, @PathParam("id") String id) {

		return executeResourceOperation(securityContext, "NFV:VimInstance#delete", x -> {
			IVimInstanceManager mgr = (IVimInstanceManager) Factory.getInstance(IVimInstanceManager.class);

			// delete reports success as a boolean. false becomes a bare 404 built with
			// Response.status, not errorResponse.
			return mgr.delete(id) ? Response.ok().build() : Response.status(Status.NOT_FOUND).build();
		});
	}

	@PUT
	@Path("{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateVim(@Context SecurityContext securityContext, @PathParam("id") String id, VimImpl vimImpl) {
		return executeResourceOperation(securityContext, "NFV:VimInstance#write", x -> {

			IVimInstanceManager mgr = (IVimInstanceManager) Factory.getInstance(IVimInstanceManager.class);

			// update takes the path id separately from the body, and a null result, meaning no VIM
			// was returned, becomes 404.
			VIM vim = mgr.update(id, vimImpl);

			return vim != null ? Response.ok(vim).build() : errorResponse(Status.NOT_FOUND);
		});
	}

	@GET
	@Path("{id}/namespaces")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response getNamespaces(@Context SecurityContext securityContext, @PathParam("id") String id) {
		return executeResourceOperation(securityContext, "NFV:VimInstance#read", x -> {

			IVimInstanceManager mgr = (IVimInstanceManager) Factory.getInstance(IVimInstanceManager.class);
			VIM vim = mgr.get(id);

			if (vim != null) {

				// The fetched VIM is passed in the argument array to Factory.getInstance and then
				// again to getNamespaces. This step is reached only after the record lookup
				// succeeded.
				IVimResourceManager vimResourceMgr = (IVimResourceManager) Factory.getInstance(IVimResourceManager.class, new Object[] { vim });

				List<String> namespaces = vimResourceMgr.getNamespaces(vim);

				// Collections.sort orders the list in place in natural String order, for example
				// ["b","a"] becomes ["a","b"]. It therefore needs the list returned by
				// getNamespaces to be modifiable.
				Collections.sort(namespaces);

				SimpleListResult list = SimpleListResult.from(namespaces);

				return Response.ok(list).build();

			} else {

				return errorResponse(Status.NOT_FOUND);
			}

		});
	}

	@GET
	@Path("{id}/hostnames")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response getHostnames(@Context SecurityContext securityContext, @PathParam("id") String id) {
		return executeResourceOperation(securityContext, "NFV:VimInstance#read", x -> {

			IVimInstanceManager mgr = (IVimInstanceManager) Factory.getInstance(IVimInstanceManager.class);
			VIM vim = mgr.get(id);

			if (vim != null) {

				// The hostname lookup follows the same sequence as the namespace one: the VIM
				// record first, then a resource manager obtained with that VIM.
				IVimResourceManager vimResourceMgr = (IVimResourceManager) Factory.getInstance(IVimResourceManager.class, new Object[] { vim });
				List<String> hostnames = vimResourceMgr.getHosts(vim);

				// The hostnames are sorted in place as well, so the list from getHosts must be
				// modifiable.
				Collections.sort(hostnames);

				SimpleListResult list = SimpleListResult.from(hostnames);

				return Response.ok(list).build();
			} else {

				return errorResponse(Status.NOT_FOUND);
			}
		});
	}
}
