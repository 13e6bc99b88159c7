/* Stand-in for the platform's business object model (BOM): the answer to a request, holding the object found. */
package com.obviro.core.bom;

public class OWBOMResult {
	private final Object returnObject;

	public OWBOMResult(Object returnObject) {
		this.returnObject = returnObject;
	}

	public Object getReturnObject() {
		return returnObject;
	}
}
