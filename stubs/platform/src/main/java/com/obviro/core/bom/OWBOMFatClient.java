/* Stand-in for the platform's business object model (BOM): a client for code running outside the application server. */
package com.obviro.core.bom;

public class OWBOMFatClient extends OWBOMClient {
	public OWBOMFatClient(IOWBOMInternalUseMarker marker) {
		if (marker == null)
			throw new IllegalArgumentException("A BOM client outside the server needs an internal-use marker");
	}
}
