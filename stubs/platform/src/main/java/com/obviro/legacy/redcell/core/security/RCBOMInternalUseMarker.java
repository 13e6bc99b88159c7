/* Stand-in for the platform: the platform's own internal-use marker for BOM clients. */
package com.obviro.legacy.redcell.core.security;

import com.obviro.core.bom.IOWBOMInternalUseMarker;

public final class RCBOMInternalUseMarker implements IOWBOMInternalUseMarker {
	private static final RCBOMInternalUseMarker INSTANCE = new RCBOMInternalUseMarker();

	private RCBOMInternalUseMarker() {
	}

	public static RCBOMInternalUseMarker getInstance() {
		return INSTANCE;
	}
}
