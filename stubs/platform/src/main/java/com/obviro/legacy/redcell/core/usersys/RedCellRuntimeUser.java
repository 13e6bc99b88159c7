/* Stand-in for the platform: the user the calling code runs for (see OWSecurityAPI). */
package com.obviro.legacy.redcell.core.usersys;

import com.obviro.core.security.OWSecurityAPI;
import com.obviro.extensions.OWUserPrincipal;

public final class RedCellRuntimeUser {
	private final OWUserPrincipal user;

	private RedCellRuntimeUser(OWUserPrincipal user) {
		this.user = user;
	}

	public static RedCellRuntimeUser getRuntimeUser() {
		return new RedCellRuntimeUser(new OWSecurityAPI().getUser());
	}

	public String getLoginName() {
		return user.getName();
	}
}
