/* Stand-in for the platform's business object model: the handle of a stored bean, naming it by its OID. */
package com.obviro.broadscope.monitor;

import java.io.Serializable;

public final class BeanHandle implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String oid;

	public BeanHandle(String oid) {
		this.oid = oid;
	}

	public String getOID() {
		return oid;
	}

	@Override
	public String toString() {
		return oid;
	}
}
