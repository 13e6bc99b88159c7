/*
 * Receives polling results pushed as JSON to /performance/notification and hands them to an
 * NFVPostProcessor. Processing runs inside Subject.doAs, with the subject taken from the request's
 * security context. The outcome becomes the HTTP status: 200 when posting succeeds, 400 when
 * posting fails or the resource is not listening, and 403 when doAs throws
 * PrivilegedActionException.
 */
package com.obviro.nfv.monitor.rest;

import com.obviro.core.rest.BaseResource;
import com.obviro.nfv.monitor.NFVPostProcessor;
import com.obviro.rest.performance.api.RestPollingResult;
import com.obviro.rest.performance.domain.RestPollingResultImpl;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;

import org.apache.log4j.Logger;

@Path("/performance/notification")
public class RestPerformanceResource extends BaseResource {
    public static final String HTTP_REST_LICENSE_CODE = "REST";
    public static final String HTTP_REST_PROTOCOL_CODE = "HTTP REST";

    private static final Logger log = Logger.getLogger(RestPerformanceResource.class);

    /**
     * Created with the first posted result and reused by later calls on the same instance.
     */
    private NFVPostProcessor processor = null;

    @POST
    @Consumes(value = { "application/json" })
    public Response receivePollingResult(@Context SecurityContext context, @Context UriInfo uriInfo, final RestPollingResultImpl restNotification) {
        // The guard keeps the trace message from being built unless trace logging is on.
        if (log.isTraceEnabled()) {
            log.trace("Received REST call for target " + restNotification.getTarget() + " with " + restNotification.getPollingValues().size()
                    + " polling results");
        }
        try {
            Response jobResponse = Subject.<Response> doAs(getSubject(context), new PrivilegedExceptionAction<Response>() {

                @Override
                public Response run() throws Exception {
                    try {
                        return processNotification(restNotification);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception escaping processNotification becomes a 400 response here
                        // instead of propagating out of run().
                        return Response.status(Response.Status.BAD_REQUEST).build();
                    }
                }
            });

            return jobResponse;
        } catch (PrivilegedActionException e) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }
    }

    private final Response processNotification(RestPollingResult restNotification) {
        // Always true in this class. Because the method is protected, a subclass can override it
        // to refuse results, and a refused result then gets a 400.
        if (isListening()) {
            try {
                postPollingResult(restNotification);
                return Response.ok().build();
            } catch (Exception e) {
                // The failure is logged together with the request, and control falls through to
                // the 400 response below.
                log.warn("Failed to publish REST call as notification " + restNotification, e);
            }
        }
        return Response.status(Response.Status.BAD_REQUEST).build();
    }

    protected boolean isListening() {
        return true;
    }

    private void postPollingResult(RestPollingResult restResult) {
        if (processor == null) {
            processor = new NFVPostProcessor();
        }
        processor.postRestResult(restResult);
    }
}
