/* Stand-in for the platform's business object model (BOM): a client of the platform's object store. */
package com.obviro.core.bom;

public interface IOWBOMClient {
	/** The object with the OID of the request; OWBOMNotFoundException when there is none. */
	OWBOMResult getObject(OWBOMQueryByOWOID query) throws OWBOMAPIException;
}
