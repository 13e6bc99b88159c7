/* Stand-in for the platform's business object model (BOM): a BOM request failed. */
package com.obviro.core.bom;

public class OWBOMAPIException extends Exception {
	private static final long serialVersionUID = 1L;

	public OWBOMAPIException(String message) {
		super(message);
	}

	public OWBOMAPIException(String message, Throwable cause) {
		super(message, cause);
	}
}
