/* Stand-in for the platform: the base of its REST resources; it signs the caller of a request in. */
package com.obviro.core.rest;

import javax.security.auth.Subject;
import javax.ws.rs.core.SecurityContext;

import com.obviro.core.security.OWSecurityAPI;
import com.obviro.extensions.OWUserPrincipal;

public abstract class BaseResource {
	protected final OWSecurityAPI securityAPI = new OWSecurityAPI();

	/** The user the request runs for: the one it was authenticated as, else the default user. */
	protected OWUserPrincipal getUser(SecurityContext context) {
		return securityAPI.login(context == null ? null : context.getUserPrincipal());
	}

	/** A Subject holding the user of the request. */
	protected Subject getSubject(SecurityContext context) {
		return securityAPI.subject(getUser(context));
	}
}
