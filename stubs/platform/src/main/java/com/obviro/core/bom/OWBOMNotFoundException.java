/* Stand-in for the platform's business object model (BOM): no object answers the request. */
package com.obviro.core.bom;

public class OWBOMNotFoundException extends OWBOMAPIException {
	private static final long serialVersionUID = 1L;

	public OWBOMNotFoundException(String message) {
		super(message);
	}
}
