/*
 * Stand-in for the platform: the base of the REST resources. executeResourceOperation signs the
 * caller in, checks the permission key, runs the operation as that user and answers its Response.
 * A thrown OWUserException becomes 400 with its message, a WebApplicationException its own
 * response, a stored object clashing with another on a unique key (a Hibernate
 * ConstraintViolationException, e.g. a second descriptor of the same name and version) 409 with the
 * database's reason, any other error 500 with its message. An error answer is a JSON object
 * {"status": code, "message": text}.
 */
package com.obviro.redcell.rest.resource;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

import com.obviro.common.exception.OWUserException;
import com.obviro.core.rest.BaseResource;
import com.obviro.extensions.OWUserPrincipal;

public abstract class AbstractResource extends BaseResource {
	private static final Logger LOG = Logger.getLogger(AbstractResource.class);

	/** The work of a request, run for the signed-in user. */
	@FunctionalInterface
	public interface ResourceOperation {
		Response execute(OWUserPrincipal user) throws Exception;
	}

	protected Response executeResourceOperation(SecurityContext securityContext, ResourceOperation operation) {
		return executeResourceOperation(securityContext, null, operation);
	}

	protected Response executeResourceOperation(SecurityContext securityContext, String permissionKey,
			ResourceOperation operation) {
		OWUserPrincipal user = getUser(securityContext);
		if (permissionKey != null && !securityAPI.hasPermission(user, permissionKey))
			return errorResponse(Response.Status.FORBIDDEN, user.getName() + " may not use " + permissionKey);
		try {
			return securityAPI.runAs(user, () -> operation.execute(user));
		} catch (OWUserException e) {
			return errorResponse(Response.Status.BAD_REQUEST, e.getMessage());
		} catch (WebApplicationException e) {
			Response r = e.getResponse();
			if (r.hasEntity())
				return r;
			return errorResponse(r.getStatus(), e.getMessage());
		} catch (ConstraintViolationException e) {
			String reason = e.getSQLException() != null ? e.getSQLException().getMessage() : e.getMessage();
			return errorResponse(Response.Status.CONFLICT, "Duplicate object: " + reason.split("; SQL statement")[0]);
		} catch (Exception e) {
			LOG.error("REST operation " + (permissionKey != null ? permissionKey + " " : "") + "failed", e);
			return errorResponse(Response.Status.INTERNAL_SERVER_ERROR,
					e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

	protected Response errorResponse(Response.Status status) {
		return errorResponse(status.getStatusCode(), status.getReasonPhrase());
	}

	protected Response errorResponse(Response.Status status, String message) {
		return errorResponse(status.getStatusCode(), message);
	}

	private static Response errorResponse(int status, String message) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("status", status);
		body.put("message", message);
		return Response.status(status).entity(body).type(MediaType.APPLICATION_JSON_TYPE).build();
	}
}
