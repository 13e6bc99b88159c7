/*
 * Stand-in for the platform's security: a plain sign-in. A caller is signed in under the name its
 * request was authenticated with, or, when it carries none, as the default user (JVM property
 * nfv.user, default "admin"); a signed-in user holds every permission. The current user is the one
 * runAs runs for on this thread, else the one of the Subject the code runs as, else the default
 * user.
 */
package com.obviro.core.security;

import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Set;

import javax.security.auth.Subject;

import com.obviro.extensions.OWUserPrincipal;

public class OWSecurityAPI {
	private static final ThreadLocal<OWUserPrincipal> current = new ThreadLocal<OWUserPrincipal>();

	public OWUserPrincipal getUser() {
		OWUserPrincipal user = current.get();
		if (user == null)
			user = subjectUser();
		return user != null ? user : login(null);
	}

	/** Signs the caller in: the user of that principal, or the default user for none. */
	public OWUserPrincipal login(Principal caller) {
		if (caller == null)
			return new OWUserPrincipal(System.getProperty("nfv.user", "admin"));
		return caller instanceof OWUserPrincipal ? (OWUserPrincipal) caller : new OWUserPrincipal(caller.getName());
	}

	/** Whether the user may use the permission key, e.g. "NFV:VnfRecord#read": any signed-in user may. */
	public boolean hasPermission(OWUserPrincipal user, String permissionKey) {
		return user != null;
	}

	/** Runs the action as the user, in a Subject holding the user; the action's exception is thrown as is. */
	public <T> T runAs(OWUserPrincipal user, PrivilegedExceptionAction<T> action) throws Exception {
		OWUserPrincipal previous = current.get();
		current.set(user);
		try {
			return Subject.doAs(subject(user), action);
		} catch (PrivilegedActionException e) {
			throw e.getException();
		} finally {
			if (previous == null)
				current.remove();
			else
				current.set(previous);
		}
	}

	public Subject subject(OWUserPrincipal user) {
		Subject subject = new Subject();
		subject.getPrincipals().add(user);
		return subject;
	}

	@SuppressWarnings("removal")
	private static OWUserPrincipal subjectUser() {
		try {
			Subject subject = Subject.getSubject(AccessController.getContext());
			if (subject == null)
				return null;
			Set<OWUserPrincipal> users = subject.getPrincipals(OWUserPrincipal.class);
			return users.isEmpty() ? null : users.iterator().next();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
