/*
 * Stand-in for the platform: an object id. An OID is "<entity type>:<id>", e.g.
 * "NFV-VnfDescriptor:42"; the entity type is the part before the first colon.
 */
package com.obviro.common.utility;

import java.io.Serializable;

public final class OWOID implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String oid;

	public OWOID(String oid) {
		this.oid = oid;
	}

	/** The entity type of the OID, or null when it has none. */
	public static String getEntityType(String oid) {
		if (oid == null)
			return null;
		int colon = oid.indexOf(':');
		return colon > 0 ? oid.substring(0, colon) : null;
	}

	@Override
	public String toString() {
		return oid;
	}
}
