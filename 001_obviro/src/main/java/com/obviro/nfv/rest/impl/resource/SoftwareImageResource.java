/*
 * Serves JAX-RS endpoints under /nfv/images for reading, registering, deploying, undeploying and
 * deleting software images. Each secured handler passes the security context, an operation key and
 * a lambda to the inherited executeResourceOperation, and returns the Response that the lambda
 * builds. Inside the lambda, an ISoftwareImageManager is fetched from Factory on every call and
 * its result becomes the Response. List results are wrapped in SoftwareImages or VimImages and
 * written to a JSON string through ObjectMapperSingleton. Single objects are placed in the
 * Response directly.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.image.interfaces.ISoftwareImageManager;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.api.image.SoftwareImage;
import com.obviro.rest.nfv.api.image.VimImage;
import com.obviro.rest.nfv.api.image.builders.ImageBuilders;
import com.obviro.rest.nfv.domain.image.SoftwareImageImpl;
import com.obviro.rest.nfv.domain.image.SoftwareImageImpl.SoftwareImages;
import com.obviro.rest.nfv.domain.image.VimIdSetImpl;
import com.obviro.rest.nfv.domain.image.VimImageImpl;
import com.obviro.rest.util.ObjectMapperSingleton;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BadRequestException;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

@Path("/nfv/images")
public class SoftwareImageResource extends AbstractResource {

	private static Logger log4j = Logger.getLogger(SoftwareImageResource.class);

	@GET
	@Path("sample-json")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getSampleJson(@Context HttpServletRequest request) {
		// The sample endpoint skips executeResourceOperation and takes no security context, so it
		// needs no operation key. It returns an image built with the builder's defaults.
		return Response.ok(ImageBuilders.image().build()).build();
	}

	@GET
	@Path("{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getImage(@Context SecurityContext securityContext, @PathParam("id") String id) {

		return executeResourceOperation(securityContext, "NFV:SoftwareImage#read", x -> {

			ISoftwareImageManager manager = (ISoftwareImageManager) Factory.getInstance(ISoftwareImageManager.class);

			// A null from the manager is the only not-found signal here, and it becomes a 404
			// through errorResponse.
			SoftwareImage image = manager.get(id);

			if (image != null) {
				return Response.ok(image).build();
			} else {
				return errorResponse(Status.NOT_FOUND);
			}
		});
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context SecurityContext securityContext, @QueryParam("cloudProvider") String cloudProvider) {
		return executeResourceOperation(securityContext, "NFV:SoftwareImage#read", x -> {

			ISoftwareImageManager manager = (ISoftwareImageManager) Factory.getInstance(ISoftwareImageManager.class);

			List<SoftwareImage> imageList = null;

			// StringUtils.isEmpty is true for both null and "", so a missing or blank
			// ?cloudProvider= returns every image. A value such as ?cloudProvider=x asks the
			// manager for only that provider's images.
			if (StringUtils.isEmpty(cloudProvider)) {
				imageList = manager.getAll();
			} else {
				imageList = manager.getProviderImages(cloudProvider);
			}

			// Only a null list gives 404. An empty list is still wrapped and returned with 200,
			// unlike getVimImages, which also treats an empty list as not found.
			if (imageList != null) {
				SoftwareImages wrapper = SoftwareImages.from(imageList);
				// The wrapper is serialized to a String with the writer bound to SoftwareImages,
				// so the body is already JSON text rather than an entity left for the runtime to
				// convert.
				String json = ObjectMapperSingleton.getContext(SoftwareImages.class).writer()
						.writeValueAsString(wrapper);
				return Response.ok(json).build();
			} else {
				return errorResponse(Status.NOT_FOUND);
			}
		});
	}

	@GET
	@Path("vim/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getVimImages(@Context SecurityContext securityContext, @PathParam("id") String id) {
		return executeResourceOperation(securityContext, "NFV:SoftwareImage#read", x -> {

			ISoftwareImageManager manager = (ISoftwareImageManager) Factory.getInstance(ISoftwareImageManager.class);
			List<VimImage> imageList = manager.getCloudImages(id);
			// CollectionUtils.isNotEmpty fails for both null and an empty list, so either case
			// yields 404.
			if (CollectionUtils.isNotEmpty(imageList)) {
				VimImageImpl.VimImages wrapper = VimImageImpl.VimImages.from(imageList);
				String json = ObjectMapperSingleton.getContext(VimImageImpl.VimImages.class).writer()
						.writeValueAsString(wrapper);
				return Response.ok(json).build();
			} else {
				return errorResponse(Status.NOT_FOUND);
			}

		});

	}

	/**
	 * This POST and the /vim POST below share the name registerImage but bind different body types
	 * by path. This one stores a full SoftwareImageImpl through manager.create.
	 */
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response registerImage(@Context SecurityContext securityContext, SoftwareImageImpl imageImpl) {

		return executeResourceOperation(securityContext, "NFV:SoftwareImage#add", x -> {

			ISoftwareImageManager manager = (ISoftwareImageManager) Factory.getInstance(ISoftwareImageManager.class);
			SoftwareImage savedImage = manager.create(imageImpl);
			return Response.ok(savedImage).build();
		});

	}

	@POST
	@Path("/vim")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response registerImage(@Context SecurityContext securityContext, VimImageImpl imageImpl) {

		return executeResourceOperation(securityContext, "NFV:SoftwareImage#add", x -> {

			ISoftwareImageManager manager = (ISoftwareImageManager) Factory.getInstance(ISoftwareImageManager.class);
			// The VIM-image body goes to manageImage, and the response carries the SoftwareImage
			// it returns rather than the VimImage that was sent.
			SoftwareImage savedImage = manager.manageImage(imageImpl);
			return Response.ok(savedImage).build();
		});
	}

	@PUT
	@Path("{imageId}/vim")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response addImageToVim(@Context SecurityContext securityContext, @PathParam("imageId") String imageId,
			VimIdSetImpl vimSet) {

		return executeResourceOperation(securityContext, "NFV:ImageDeploy", x -> {

			ISoftwareImageManager manager = (ISoftwareImageManager) Factory.getInstance(ISoftwareImageManager.class);

			try {
				// A missing body, or a body with a null or empty vimIds set, is rejected with 400.
				// The message text is looked up from the message catalogue.
				if (vimSet != null && CollectionUtils.isNotEmpty(vimSet.getVimIds())) {
					Set<String> vimIds = vimSet.getVimIds();
					Set<VimImage> imageSet = manager.deployImage(imageId, vimIds);
					// deployImage returns a Set, which is copied into a list because
					// VimImages.from is given a list.
					com.obviro.rest.nfv.domain.image.VimImageImpl.VimImages wrapper = VimImageImpl.VimImages.from(Lists.newArrayList(imageSet));
					String json = ObjectMapperSingleton.getContext(VimImageImpl.VimImages.class).writer().writeValueAsString(wrapper);
					return Response.ok(json).build();
				} else {
					String message = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 366L);
					return errorResponse(Status.BAD_REQUEST, message);
				}
			} catch (BadRequestException e) {
				return errorResponse(Status.BAD_REQUEST, e.getMessage());
			}

		});

	}

	@DELETE
	@Path("{imageId}/vim")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response removeImageFromVim(@Context SecurityContext securityContext, @PathParam("imageId") String imageId,
			VimIdSetImpl vimSet) {

		return executeResourceOperation(securityContext, "NFV:ImageUndeploy", x -> {

			ISoftwareImageManager manager = (ISoftwareImageManager) Factory.getInstance(ISoftwareImageManager.class);

			try {
				if (vimSet != null && CollectionUtils.isNotEmpty(vimSet.getVimIds())) {
					Set<String> vimIds = vimSet.getVimIds();
					// removeImage returns nothing that is checked, so reaching the next line
					// without an exception is what yields 200.
					manager.removeImage(imageId, vimIds);
					return Response.ok().build();
				} else {
					String message = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 366L);
					return errorResponse(Status.BAD_REQUEST, message);
				}
			} catch (BadRequestException e) {
				return errorResponse(Status.BAD_REQUEST, e.getMessage());
			}

		});
	}

	/**
	 * The single-VIM delete has no body check and no BadRequestException handling, so the
	 * manager's errors propagate unchanged.
	 */
	@DELETE
	@Path("{imageId}/vim/{cloudId}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response removeImageFromVim(@Context SecurityContext securityContext, @PathParam("imageId") String imageId,
			@PathParam("cloudId") String cloudId) {
		return executeResourceOperation(securityContext, "NFV:ImageUndeploy", x -> {

			ISoftwareImageManager manager = (ISoftwareImageManager) Factory.getInstance(ISoftwareImageManager.class);
			manager.removeImageFromVim(imageId, cloudId);
			return Response.ok().build();
		});
	}

	@DELETE
	@Path("{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response removeImage(@Context SecurityContext securityContext, @PathParam("id") String id) {

		return executeResourceOperation(securityContext, "NFV:SoftwareImage#delete", x -> {
			ISoftwareImageManager manager = (ISoftwareImageManager) Factory.getInstance(ISoftwareImageManager.class);

			// A false result from remove is answered with a 404 built directly with
			// Response.status rather than through errorResponse.
			boolean success = manager.remove(id);
			if (success) {
				return Response.ok().build();
			} else {
				return Response.status(Status.NOT_FOUND).build();
			}
		});
	}

}
