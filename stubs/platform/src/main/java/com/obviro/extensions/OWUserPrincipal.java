/* Stand-in for the platform: the principal of a signed-in user. */
package com.obviro.extensions;

import java.io.Serializable;
import java.security.Principal;

public class OWUserPrincipal implements Principal, Serializable {
	private static final long serialVersionUID = 1L;

	private final String loginName;

	public OWUserPrincipal(String loginName) {
		this.loginName = loginName;
	}

	@Override
	public String getName() {
		return loginName;
	}

	public String getLoginName() {
		return loginName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof OWUserPrincipal && loginName.equals(((OWUserPrincipal) o).loginName);
	}

	@Override
	public int hashCode() {
		return loginName.hashCode();
	}

	@Override
	public String toString() {
		return loginName;
	}
}
