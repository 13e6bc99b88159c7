/* Stand-in for the platform's business object model (BOM): a request for the object with an OID. */
package com.obviro.core.bom;

import java.io.Serializable;

import com.obviro.common.utility.OWOID;

public class OWBOMQueryByOWOID implements Serializable {
	private static final long serialVersionUID = 1L;

	private final OWOID oid;

	public OWBOMQueryByOWOID(OWOID oid) {
		this.oid = oid;
	}

	public OWOID getOID() {
		return oid;
	}
}
