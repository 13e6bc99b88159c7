/* Stand-in for the platform: the user the current code runs for. */
package com.obviro.legacy.redcell.common.util;

import com.obviro.core.security.OWSecurityAPI;
import com.obviro.extensions.OWUserPrincipal;

public final class RedCellUserUtil {
	private RedCellUserUtil() {
	}

	public static OWUserPrincipal getCurrentUser() {
		return new OWSecurityAPI().getUser();
	}
}
